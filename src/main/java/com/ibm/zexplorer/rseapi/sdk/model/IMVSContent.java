/*
 * Dataset content as a record string, with its scan data and ETag.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSContent {

    String getRecords();

    IScanInfo getScan();

    String getETag();
}
