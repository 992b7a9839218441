/*
 * Carries the descriptive values of one member, such as name, creation and modification details,
 * line count, revision and lock owner, with read-only getters and no builder of its own.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberInfo;

public class MVSMemberInfo extends AbstractModelObject implements IMVSMemberInfo {
	private String memberName;
	private String creationDate; 
	private String lastModifiedDate; 
	private String lastModifiedBy; 
	/**
	 * As a primitive, lineCount reads 0 rather than null when no value was set.
	 */
	private int lineCount;
	private String revision; 
	private String lockOwner;
	
	public String getMemberName(){
		return memberName;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public int getLineCount() {
		return lineCount;
	}

	public String getRevision() {
		return revision;
	}

	public String getLockOwner() {
		return lockOwner;
	}
}
