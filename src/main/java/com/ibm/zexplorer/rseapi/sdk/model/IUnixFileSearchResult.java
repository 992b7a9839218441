/*
 * Top-level Unix search result holding the files in which matches were found.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IUnixFileSearchResult {

    IFoundInFile[] getFound();
}
