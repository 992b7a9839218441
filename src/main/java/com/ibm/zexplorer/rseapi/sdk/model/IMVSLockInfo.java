/*
 * Lock entries grouped under one dataset name returned by getDsn.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSLockInfo {

    IMVSLockInfoItem[] getLockInfo();

    String getDsn();

}
