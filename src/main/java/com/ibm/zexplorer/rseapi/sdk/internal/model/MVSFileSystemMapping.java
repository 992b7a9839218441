/*
 * Describes one mapping entry as extension, transfer, resource and encoding text, read only
 * through getters.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMVSFileSystemMapping;

public class MVSFileSystemMapping  extends AbstractModelObject implements IMVSFileSystemMapping{
	/**
	 * With empty-string defaults, a getter returns "" rather than null when no value was assigned.
	 */
	private String extension = ""; 
	private String transfer = "";
	private String resource = "";
	private String encoding = "";
	
	@Override
    public String getExtension(){
		return extension;
	}
    
	@Override
    public String getTransfer() {
		return transfer;
	}
    
	@Override
    public String getResource() {
		return resource;
	}
    
	@Override
    public String getEncoding() {
		return encoding;
	}
}
