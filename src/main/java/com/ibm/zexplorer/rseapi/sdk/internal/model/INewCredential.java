package com.ibm.zexplorer.rseapi.sdk.internal.model;

/**
 * Provides a z/OS user id, its password and a new password.
 */
public interface INewCredential extends ICredential {


	/**
	 * The new user password.
	 * 
	 * @return a char[] of the password values.
	 */
	char[] getnewpassword();

}
