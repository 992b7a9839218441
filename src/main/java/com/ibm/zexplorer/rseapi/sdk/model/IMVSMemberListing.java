/*
 * Member names plus a mapping, with range details from IRangeMetadata.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSMemberListing extends IRangeMetadata {

    String[] getItems();

    IMVSMemberMapping getMapping();

}
