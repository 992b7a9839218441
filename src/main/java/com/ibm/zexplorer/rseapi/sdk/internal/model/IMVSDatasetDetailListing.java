/*
 * Exposes a listing of dataset details as an array of IMVSDatasetInfo.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetInfo;

public interface IMVSDatasetDetailListing {
	public IMVSDatasetInfo[] getItems();
}
