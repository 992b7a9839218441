/*
 * Read-only view of a file parameter's type and permissions strings.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

public interface IFileParameter {

	public String getType();
	
	public String getPermissions();

}
