/*
 * One searched file's path paired with the matches found in it.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IFoundInFile {

    String getPath();

    IMatchInUnixFile[] getMatches();
}
