package com.ibm.zexplorer.rseapi.sdk.internal.model;

import java.util.List;

/**
 * Its own stdout and stderr lists hide the string fields of Output. The string getters render the
 * lists, so a and b give "[a, b]".
 */
public class PrettyOutput extends Output {
	/**
	 * The std out after running the command on RSE API.
	 */
	private List<String> stdout;
	
	/**
	 * The std error after running the command on RSE API.
	 */
	private List<String> stderr;
	
	public String getStdout(){
		return stdout.toString();
	}
	
	public String getStderr(){
		return stderr.toString();
	}
	
	public List<String> getStdOutAsList(){
		return stdout;
	}
	
	public List<String> getStdErrorAsList(){
		return stderr;
	}
}
