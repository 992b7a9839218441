/*
 * Holds one lock entry as seven text values, each with a getter and a setter.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSLockInfoItem;

/**
 * Jackson matches JSON keys to these properties ignoring case, so ASID, asid or Asid all fill the
 * same field whatever capitalization the naming strategy produces.
 */
@JsonFormat(with = {JsonFormat.Feature.ACCEPT_CASE_INSENSITIVE_PROPERTIES})
public class MVSLockInfoItem extends AbstractModelObject implements IMVSLockInfoItem {

	private String TCB;
	private String ASID;
	private String UserID;
	private String JobName;
	private String TrackingDate;
	private String Member;
	// Inside this class the simple name System refers to this field, so the platform class must be
	// written as java.lang.System here.
	private String System;

	public String getTCB() {
		return TCB;
	}

	public String getASID() {
		return ASID;
	}

	public String getUserID() {
		return UserID;
	}

	public String getJobName() {
		return JobName;
	}

	public String getTrackingDate() {
		return TrackingDate;
	}

	public String getMember() {
		return Member;
	}

	public String getSystem() {
		return System;
	}

	public void setTCB(String tCB) {
		TCB = tCB;
	}

	public void setASID(String aSID) {
		ASID = aSID;
	}

	public void setUserID(String userId) {
		UserID = userId;
	}

	public void setJobName(String jobName) {
		JobName = jobName;
	}

	public void setTrackingDate(String trackingDate) {
		TrackingDate = trackingDate;
	}

	public void setMember(String member) {
		Member = member;
	}

	public void setSystem(String system) {
		System = system;
	}
}
