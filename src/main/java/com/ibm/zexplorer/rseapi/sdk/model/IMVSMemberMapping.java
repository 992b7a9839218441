package com.ibm.zexplorer.rseapi.sdk.model;

/**
 * How the members of a PDS map to files: their extension, transfer mode and resource.
 */
public interface IMVSMemberMapping {

    String getExtension();

    String getTransfer();

    String getResource();

}
