package com.ibm.zexplorer.rseapi.sdk.model;

/**
 * Summary of one job, where return code and entry time are plain strings.
 */
public interface IJobInfo {

    String getStatus();

    String getPhaseName();

    String getExecutionClass();

    String getType();

    String getSubsystem();

    String getReturnCode();

    String getJobId();

    String getOwner();

    String getJobName();

    String getSystemEntryDateTime();

    String getExecMember();

    String getExecSystem();

}
