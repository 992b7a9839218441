/*
 * One lock holder's system, job, user, address space and task identifiers, all Strings.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSLockInfoItem {

    String getSystem();

    String getMember();

    String getTrackingDate();

    String getJobName();

    String getUserID();

    String getASID();

    String getTCB();
}
