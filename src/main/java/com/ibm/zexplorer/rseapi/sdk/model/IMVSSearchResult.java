/*
 * Top-level MVS search result holding the per-member hit groups.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSSearchResult {

    IFoundInMVS[] getFound();
}
