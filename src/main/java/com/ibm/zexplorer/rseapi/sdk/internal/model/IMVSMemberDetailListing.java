/*
 * Exposes a listing of member details as an array of IMVSMemberInfo.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberInfo;

public interface IMVSMemberDetailListing {
	public IMVSMemberInfo[] getItems();
}
