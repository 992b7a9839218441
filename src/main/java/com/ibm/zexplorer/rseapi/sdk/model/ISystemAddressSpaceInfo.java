/*
 * System-wide CPU and paging figures, typed as numbers, unlike the per-job address space getters.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface ISystemAddressSpaceInfo {

    float getPage_rate();

    int getNumber_of_cpus();

    String getSystem_name();

    long getSystem_max();

    float getCpuPct();

    int getNumber_of_100Pct_busy_cpus();

}
