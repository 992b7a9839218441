package com.ibm.zexplorer.rseapi.sdk.model;

/**
 * Detail entries for the members of a PDS, plus range data from IRangeMetadata.
 */
public interface IMVSMemberInfoListing extends IRangeMetadata {

    IMVSMemberInfo[] getItems();

}
