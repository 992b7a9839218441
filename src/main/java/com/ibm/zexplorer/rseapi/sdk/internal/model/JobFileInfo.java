/*
 * Holds one file entry of a job, with its DD and dataset names, step and procedure step, record
 * count, id, date and timestamp, all as strings. The Builder passes a JSON string and the default
 * CustomPropertyNamingStrategy to the inherited build; unlike JobAddressSpaceInfo, it keeps that
 * strategy's space handling.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.internal.model.json.CustomPropertyNamingStrategy;
import com.ibm.zexplorer.rseapi.sdk.model.IJobFileInfo;

public class JobFileInfo extends AbstractModelObject implements IJobFileInfo{

    /**
     * Each field starts as an empty string, so a value the inherited build does not set reads as
     * empty, not null.
     */
    private String date = "";
    private String ddName = "";
    private String proc_step = "";
    private String dsName = "";
    private String recordCount = "";
    private String id = "";
    private String timestamp = "";
    private String step_name = "";

    public static class Builder extends AbstractModelObject.Builder {
        private String json;

        public Builder setStr(String json) {
            this.json = json;
            return this;
        }

        public JobFileInfo build() {
            JobFileInfo info = new JobFileInfo();
            info = super.build(JobFileInfo.class, info, json, new CustomPropertyNamingStrategy());
            return info;
        }
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getDdName() {
        return ddName;
    }

    @Override
    public String getProc_step() {
        return proc_step;
    }

    @Override
    public String getDsName() {
        return dsName;
    }

    @Override
    public String getRecordCount() {
        return recordCount;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String getStep_name() {
        return step_name;
    }

}
