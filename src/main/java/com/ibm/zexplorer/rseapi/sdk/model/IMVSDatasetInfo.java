/*
 * Read-only view of one dataset's attributes, with getters and no setters. Sizes and counts come
 * back as int or long, and migration as a boolean. Dates, times, classes and most other attributes
 * come back as plain strings.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSDatasetInfo {
    public String getVolumeSerial();
    public int getExtents();
    public int getRecordLength();
    public String getDataClass();
    public String getRecordFormat();
    public String getType();
    public String getCreationDate();
    public String getCreateTime();
    public int getBlockSize();
    public String getDataSetOrganization();
    public String getMgmtClass();
    public long getSecondary();
    public String getStorClass();
    public String getAllocationUnit();
    public String getName();
    public String getDsnType();
    public boolean isMigrated();
    public String getReferenceDate();
    public String getMaxgens();
    public long getPrimary();
    public String getDsName();
    public String getExpirationDate();
}
