/*
 * Carries one data set name and whether it is migrated, filled from JSON by its chained builder.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetName;

public class MVSDataSetName extends AbstractModelObject implements IMVSDatasetName {
	private String name;
	private boolean migrated;
	
	@Override
    public String getName() {
		return name;
	}

	@Override
    public boolean isMigrated() {
		return migrated;
	}
	
	public static class Builder extends AbstractModelObject.Builder {
		private String json;

		public Builder setStr(String json) {
			this.json = json;
			return this;
		}

		public  MVSDataSetName build() {
			MVSDataSetName members = new MVSDataSetName();
			// The empty instance and the JSON text go to the inherited build step, and its return
			// value replaces the local reference.
			members = super.build(MVSDataSetName.class, members, json);
			return members;
		}
	}
}
