/*
 * Holds one address-space record for a job: identifiers, CPU, paging and I/O rates, storage use,
 * and job and step names, almost all as strings. The Builder takes a JSON string and passes it to
 * the inherited build with a naming strategy whose space handling is switched off, and the object
 * returned there becomes the result. Every getter returns its field unchanged, and nothing is set
 * after building.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.internal.model.json.CustomPropertyNamingStrategy;
import com.ibm.zexplorer.rseapi.sdk.model.IJobAddressSpaceInfo;

public class JobAddressSpaceInfo extends AbstractModelObject implements IJobAddressSpaceInfo{
	/**
	 * String fields start as empty strings, so a field the inherited build leaves untouched reads
	 * as empty rather than null.
	 */
	private String asid = "";
    /**
     * The two primitive fields start at false and 0.0 instead.
     */
    private boolean swapin;
    private String all_cpu = "";
    private String asidx = "";
    private String page_rate = "";
    private String user_id = "";
    private String io_rate = "";
    private String type = "";
    private String dp = "";
    /**
     * The overall CPU percentage is a float, while the task CPU percentage further down is kept as
     * a string.
     */
    private float all_cpuPct;
    private String job_name = "";
    private String real_in_bytes = "";
    private String elapsed = "";
    private String hvcomused = "";
    private String task_cpuPct = "";
    private String hvcomhwm = "";
    private String cpu_task = "";
    private String real_in_frames = "";
    private String subtype = "";
    private String system_name = "";
    private String position = "";
    private String step_io = "";
    private String position_description = "";
    private String job_proc = "";
    private String job_step = "";
    private String sr = "";
    private String sr_description = "";
    private String job_id = "";
    private String job = "";
    private String job_class = "";
    
	/**
	 * Collects the JSON text through setStr; call it before build, since an unset string reaches
	 * the inherited build as null.
	 */
	public static class Builder extends AbstractModelObject.Builder {
    	private String json;
    	
    	public Builder setStr(String json) {
    		this.json = json;
    		return this;
    	}
    	
    	/**
    	 * Starts from a fresh instance holding the defaults above and gives it, with the JSON, to
    	 * the inherited build along with a strategy whose handleSpace returns each field name
    	 * unchanged.
    	 */
    	public JobAddressSpaceInfo build() {
            JobAddressSpaceInfo info = new JobAddressSpaceInfo();
            // Field names are used as they are, without space handling
            info = super.build(JobAddressSpaceInfo.class, info, json, new CustomPropertyNamingStrategy() {
				private static final long serialVersionUID = 1L;

				@Override
				protected String handleSpace(String pojoField) {
					return pojoField;
				}
            });
            return info;
        }
    }
	
	@Override
	public String getAsid() {
		return asid;
	}

	@Override
	public boolean isSwapin() {
		return swapin;
	}

	@Override
	public String getAll_cpu() {
		return all_cpu;
	}

	@Override
	public String getAsidx() {
		return asidx;
	}

	@Override
	public String getPage_rate() {
		return page_rate;
	}

	@Override
	public String getUser_id() {
		return user_id;
	}

	@Override
	public String getIo_rate() {
		return io_rate;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getDp() {
		return dp;
	}

	/**
	 * Returns 0.0 when no value has replaced the default.
	 */
	@Override
	public float getAll_cpuPct() {
		return all_cpuPct;
	}

	@Override
	public String getJob_name() {
		return job_name;
	}

	@Override
	public String getReal_in_bytes() {
		return real_in_bytes;
	}

	@Override
	public String getElapsed() {
		return elapsed;
	}

	@Override
	public String getHvcomused() {
		return hvcomused;
	}

	@Override
	public String getTask_cpuPct() {
		return task_cpuPct;
	}

	@Override
	public String getHvcomhwm() {
		return hvcomhwm;
	}

	@Override
	public String getCpu_task() {
		return cpu_task;
	}

	@Override
	public String getReal_in_frames() {
		return real_in_frames;
	}

	@Override
	public String getSubtype() {
		return subtype;
	}

	@Override
	public String getSystem_name() {
		return system_name;
	}

	@Override
	public String getPosition() {
		return position;
	}

	@Override
	public String getStep_io() {
		return step_io;
	}

	@Override
	public String getPosition_description() {
		return position_description;
	}

	@Override
	public String getJob_proc() {
		return job_proc;
	}

	@Override
	public String getJob_step() {
		return job_step;
	}

	@Override
	public String getSr() {
		return sr;
	}

	@Override
	public String getSr_description() {
		return sr_description;
	}

	@Override
	public String getJob_id() {
		return job_id;
	}

	public String getJob() {
		return job;
	}

	@Override
	public String getJob_class() {
		return job_class;
	}

}
