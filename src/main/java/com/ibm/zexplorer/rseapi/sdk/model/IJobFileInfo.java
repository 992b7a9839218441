/*
 * One output file of a job, with step names and record count kept as Strings.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IJobFileInfo {

    String getDate();

    String getDdName();

    String getProc_step();

    String getDsName();

    String getRecordCount();

    String getId();

    String getTimestamp();

    String getStep_name();

}
