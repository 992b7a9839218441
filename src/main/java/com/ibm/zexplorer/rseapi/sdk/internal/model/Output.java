package com.ibm.zexplorer.rseapi.sdk.internal.model;

/**
 * Command output held as single strings. PrettyOutput overrides these getters to work from lists.
 */
public class Output extends AbstractModelObject{
	/**
	 * The std out after running the command on RSE API.
	 */
	private String stdout;
	
	/**
	 * The std error after running the command on RSE API.
	 */
	private String stderr;
	
	public String getStdout(){
		return stdout;
	}
	
	public String getStderr(){
		return stderr;
	}
}
