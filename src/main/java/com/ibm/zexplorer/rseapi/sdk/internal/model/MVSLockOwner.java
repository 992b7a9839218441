/*
 * Pairs a resource with the text naming its lock owner. The builder fills both from JSON, and
 * setters allow later changes.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMVSLockOwner;

public class MVSLockOwner extends AbstractModelObject implements IMVSLockOwner {

	private String resource;
	private String lockOwner;

	public static final class Builder extends AbstractModelObject.Builder {
		private String json;

		public Builder setStr(String json) {
			this.json = json;
			return this;
		}

		public MVSLockOwner build() {
			MVSLockOwner owner = new MVSLockOwner();
			// The inherited build step receives the empty instance and the JSON, and the object it
			// returns is what the caller gets.
			owner = super.build(MVSLockOwner.class, owner, json);
			return owner;
		}
	}

	@Override
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	@Override
	public String getLockOwner() {
		return lockOwner;
	}

	public void setLockOwner(String lockOwner) {
		this.lockOwner = lockOwner;
	}
}
