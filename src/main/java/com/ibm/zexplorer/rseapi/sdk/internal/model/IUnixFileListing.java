/*
 * Gives a listing's attributes, such as permissions, size, owner and encoding, its child files,
 * and a check whether a path exists.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IUnixFile;

public interface IUnixFileListing {
	public String getPermissionsSymbolic();
	public int getSize();
	public String getLastModified();
	public String getType();
	public String getFileOwner();
	public String getGroup();
	public IUnixFile[] getChildren();
	public String getEncoding();
	
	public boolean exists(String path);
}
