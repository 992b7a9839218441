/*
 * Describes a file's type and permissions as two strings; the fluent Builder collects both, copies
 * them onto a new FileParameter and returns the inherited build's result as an IFileParameter.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

public class FileParameter extends AbstractModelObject implements IFileParameter{

	private String type;
	private String permissions;

	public static final class Builder extends AbstractModelObject.Builder {

		private String type;
		private String permissions;
		
		/**
		 * Each setter returns the builder itself so calls can be chained; a value never set stays
		 * null.
		 */
		public Builder setType(String type) {
			this.type = type;
			return this;
		}
		
		public Builder setPermissions(String permissions) {
			this.permissions = permissions;
			return this;
		}
		
		public IFileParameter build() {
			FileParameter parameter = new FileParameter();
			parameter.type = this.type;
			parameter.permissions = this.permissions;
			parameter = super.build(FileParameter.class, parameter);
			return parameter;
		}
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getPermissions() {
		return permissions;
	}

}
