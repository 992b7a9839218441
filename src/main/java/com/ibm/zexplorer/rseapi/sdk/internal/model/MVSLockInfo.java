/*
 * Holds the lock entries reported for a data set together with the data set name. Its builder
 * parses JSON with a naming strategy that renames six property names to capitalized forms and then
 * passes every name on to the inherited case handling.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.internal.model.json.CustomPropertyNamingStrategy;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSLockInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSLockInfoItem;

public class MVSLockInfo extends AbstractModelObject implements IMVSLockInfo {

	/**
	 * The concrete element type gives the parser a class it can create, and getLockInfo hands out
	 * this same array typed as the interface.
	 */
	private MVSLockInfoItem lockInfo[];
	private String dsn;

	public static final class Builder extends AbstractModelObject.Builder {
		private String json;

		public Builder setStr(String json) {
			this.json = json;
			return this;
		}

		public MVSLockInfo build() {
			MVSLockInfo info = new MVSLockInfo();
			info = super.build(MVSLockInfo.class, info, json,new CustomPropertyNamingStrategy() {
				private static final long serialVersionUID = 1L;

				// Returning the name unchanged replaces the inherited space handling for this
				// parse.
				protected String handleSpace(String pojoField) {
					return pojoField;
				}

				protected String handleCases(String pojoField) {
						// Each check is an exact comparison, so asid becomes ASID and userID
						// becomes UserID. Any name not listed, such as dsn, reaches the inherited
						// case handling unchanged.
						if(pojoField.equals("asid")) {
							pojoField = "ASID";
						}
						if(pojoField.equals("userID")) {
							pojoField = "UserID";
						}
						if(pojoField.equals("jobName")) {
							pojoField = "JobName";
					    }
						if(pojoField.equals("member")) {
							pojoField = "Member";
					    }
						if(pojoField.equals("system")) {
							pojoField = "System";
						}
						if(pojoField.equals("trackingDate")) {
							pojoField = "TrackingDate";
					    }
						return super.handleCases(pojoField);
					}
				
			});
			return info;
		}
	}

	public IMVSLockInfoItem[] getLockInfo() {

		return lockInfo;
	}

	public void setLockInfo(MVSLockInfoItem[] lockInfo) {
		this.lockInfo = lockInfo;
	}

	public String getDsn() {
		return dsn;
	}
}
