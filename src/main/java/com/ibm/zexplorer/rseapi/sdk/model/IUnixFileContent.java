/*
 * A Unix file's text content, with its scan data and its etag.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IUnixFileContent {

    IScanInfo getScan();

    String getContent();

    String getEtag();

}
