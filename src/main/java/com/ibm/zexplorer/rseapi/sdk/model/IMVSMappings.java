/*
 * Wraps the array of extension mappings as one result object.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSMappings {

    IMVSFileSystemMapping[] getMappings();
}
