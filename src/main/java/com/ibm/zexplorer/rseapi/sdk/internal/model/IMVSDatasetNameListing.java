/*
 * Exposes a listing of dataset names as an array of IMVSDatasetName.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetName;

public interface IMVSDatasetNameListing {
	public IMVSDatasetName[] getItems();
}
