/*
 * Holds one job's attributes as plain strings, filled by parsing JSON text through the builder:
 * setStr stores the text, and build hands it to the base builder, which parses it with the json
 * transformer into a fresh JobInfo and attaches that transformer so toString renders it back as
 * JSON. No field has a setter, so parsing is the only way values arrive after construction.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IJobInfo;

/**
 * <p>Information about a job</p>
 */
public class JobInfo extends AbstractModelObject implements IJobInfo {
	/**
	 * Each field starts as an empty string, which is what its getter returns when parsing does not
	 * set that field.
	 */
	private String jobName = "";
	private String owner = "";
	private String jobId = "";
	private String returnCode = "";
	private String subsystem = "";
	private String type = "";
	private String executionClass = "";
	private String execSystem = "";
	private String phaseName = "";
	private String execMember = "";
	private String status = "";
	private String systemEntryDateTime = "";
	private String sysoutClass = "";
	private String outputNode = "";
	private String execNode = "";
	private String deviceName = "";
	private String holdStatus = "";
	private String priority = "";
	private String returnInfo = "";
	private String systemReturnCode = "";
	private String jobKey = "";
	private String dataToken = "";
	private String spoolTracks = "";
	private String secLabel = "";
	private String flagByte = "";
	private String programmer = "";
	private String jobPosition = "";
	private String isActive = "";
	private String maxRC = "";
	private String asID = "";
	private String phase = "";


	public static class Builder extends AbstractModelObject.Builder{

		
		/**
		 * Raw JSON text for build; null until setStr is called.
		 */
		private String str;

		/**
		 * Returns this so setStr and build can be chained.
		 */
		public Builder setStr(String str){
			this.str = str;
			return this;
		}
		public JobInfo build(){

			JobInfo info = new JobInfo();
			// The base build does not fill the instance passed in; it returns the object parsed
			// from str with its transformer set, so info is replaced here.
			info = super.build(JobInfo.class, info, str);
			
			return info;
		}
		
	}
	
	
	/**
	 * Getters return the parsed text unchanged; none converts to numbers, so callers parse values
	 * such as the return code themselves.
	 */
	@Override
	public String getJobName() {
		return this.jobName;
	}


	@Override
	public String getOwner() {
		return this.owner;
	}


	@Override
	public String getJobId() {
		return this.jobId;
	}


	@Override
	public String getReturnCode() {
		return this.returnCode;
	}


	@Override
	public String getSubsystem() {
		return this.subsystem;
	}


	@Override
	public String getType() {
		return this.type;
	}


	@Override
	public String getExecutionClass() {
		return this.executionClass;
	}


	@Override
	public String getPhaseName() {
		return this.phaseName;
	}


	@Override
	public String getStatus() {
		return this.status;
	}


	@Override
	public String getSystemEntryDateTime() {
		return this.systemEntryDateTime;
	}

	@Override
	public String getExecSystem() {
		return this.execSystem;
	}


	@Override
	public String getExecMember() {
		return this.execMember;
	}


	@Override
	public String getSysoutClass() {
		return this.sysoutClass;
	}


	@Override
	public String getOutputNode() {
		return this.outputNode;
	}


	@Override
	public String getExecNode() {
		return this.execNode;
	}


	@Override
	public String getDeviceName() {
		return this.deviceName;
	}


	@Override
	public String getHoldStatus() {
		return this.holdStatus;
	}


	@Override
	public String getPriority() {
		return this.priority;
	}

	@Override
	public String getReturnInfo() {
		return this.returnInfo;
	}


	@Override
	public String getSystemReturnCode() {
		return this.systemReturnCode;
	}


	@Override
	public String getJobKey() {
		return this.jobKey;
	}


	@Override
	public String getDataToken() {
		return this.dataToken;
	}


	@Override
	public String getSpoolTracks() {
		return this.spoolTracks;
	}


	@Override
	public String getSecLabel() {
		return this.secLabel;
	}


	@Override
	public String getFlagByte() {
		return this.flagByte;
	}


	@Override
	public String getProgrammer() {
		return this.programmer;
	}


	@Override
	public String getJobPosition() {
		return this.jobPosition;
	}


	/**
	 * Returned as text rather than a boolean, so callers compare the string.
	 */
	@Override
	public String getIsActive() {
		return this.isActive;
	}


	@Override
	public String getMaxRC() {
		return this.maxRC;
	}


	@Override
	public String getAsID() {
		return this.asID;
	}


	@Override
	public String getPhase() {
		// Kept apart from phaseName; each getter reads its own field.
		return this.phase;
	}
}
