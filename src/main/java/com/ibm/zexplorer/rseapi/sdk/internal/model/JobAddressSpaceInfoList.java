/*
 * Turns a JSON string into a list of JobAddressSpaceInfo records, using the same space-preserving
 * naming strategy as the single-record builder.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.internal.model.json.CustomPropertyNamingStrategy;
import com.ibm.zexplorer.rseapi.sdk.model.IJobAddressSpaceInfo;

import java.util.ArrayList;
import java.util.List;

public class JobAddressSpaceInfoList extends AbstractModelObject {
	public static class Builder extends AbstractModelObject.Builder {
    	private String json;
    	
    	public Builder setStr(String json) {
    		this.json = json;
    		return this;
    	}
    	
    	/**
    	 * Calls the list-returning inherited overload, which takes no starting instance.
    	 */
    	public List<IJobAddressSpaceInfo> build() {
            // Field names are used as they are, without space handling
            List<JobAddressSpaceInfo> info = super.build(JobAddressSpaceInfo.class, json, new CustomPropertyNamingStrategy() {
				private static final long serialVersionUID = 1L;

				@Override
				protected String handleSpace(String pojoField) {
					return pojoField;
				}
            });
            // Copying into a new ArrayList widens the element type, since a
            // List<JobAddressSpaceInfo> is not a List<IJobAddressSpaceInfo>.
            return new ArrayList<IJobAddressSpaceInfo>(info);
        }
    }	
}
