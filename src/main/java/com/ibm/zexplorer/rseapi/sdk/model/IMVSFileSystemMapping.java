/*
 * Maps an extension to transfer, resource and encoding settings, all Strings.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSFileSystemMapping {

    String getExtension();

    String getTransfer();

    String getResource();

    String getEncoding();

}
