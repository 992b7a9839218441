/*
 * Pairs a resource name with the owner that holds its lock.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSLockOwner {

    String getResource();

    String getLockOwner();
}
