/*
 * Describes a single job, with every attribute, including return codes, priority, spool tracks and
 * the active flag, returned as a String.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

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

    String getSysoutClass();

    String getOutputNode();

    String getExecNode();

    String getDeviceName();

    String getHoldStatus();

    String getPriority();

    String getReturnInfo();

    String getSystemReturnCode();

    String getJobKey();

    String getDataToken();

    String getSpoolTracks();

    String getSecLabel();

    String getFlagByte();

    String getProgrammer();

    String getJobPosition();

    /**
     * A String rather than a boolean, so callers must compare its text instead of using it
     * directly as a condition.
     */
    String getIsActive();

    String getMaxRC();

    String getAsID();

    String getPhase();

}
