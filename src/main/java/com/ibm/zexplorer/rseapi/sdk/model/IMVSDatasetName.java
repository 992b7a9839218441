/*
 * A dataset name plus whether the dataset is flagged as migrated.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSDatasetName {

    String getName();

    boolean isMigrated();
}
