package com.ibm.zexplorer.rseapi.sdk.internal.model;

/**
 * Provides a z/OS user id and password.
 */
public interface ICredential {

	/**
	 * z/OS Mainframe user id.
	 * @return the user id
	 */
	String getUserid();

	/**
	 * z/OS Mainframe password.
	 * @return a char[] of the password values. 
	 */
	char[] getPassword();

}
