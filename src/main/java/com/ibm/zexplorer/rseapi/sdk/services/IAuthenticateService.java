package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.IToken;

import java.util.Optional;

/**
 * Manages authentication of users against the remote system.
 */
public interface IAuthenticateService {

	/**
	 * Logs in with user and password.
	 * 
	 * @param serverUrl url of the remote system
	 * @param userId
	 * @param password
	 * @return Session object
	 * @throws InvalidResponseException
	 */
	ISession login(String serverUrl, String userId, String password) throws InvalidResponseException;
	
	/**
	 * Overload taking the password as a character array so the caller can clear it from memory.
	 * The array should be cleared after doing a login with it.
	 * 
	 * @param serverUrl url of the remote system
	 * @param userId
	 * @param password
	 * @return Session object
	 * @throws InvalidResponseException
	 */
	ISession login(String serverUrl, String userId, char[] password) throws InvalidResponseException;

	/**
	 * Logs in with a token.
	 * 
	 * @param serverUrl url of the remote system
	 * @param jwt JSON Web Token
	 * @return Session object
	 * @throws InvalidResponseException
	 */
	ISession login(String serverUrl, String jwt) throws InvalidResponseException;
	
	/**
	 * Queries the given token.
	 * 
	 * @param serverUrl url of the remote system
	 * @param token
	 * @return the token information
	 * @throws InvalidResponseException
	 */
	IToken query(String serverUrl, String token) throws InvalidResponseException;
	
	/**
	 * Renews the session. If the session is given in the parameters it is used instead of serverUrl, userId and password.
	 * Otherwise the values of these attributes are used to do a login.
	 * 
	 * @param session
	 * @param serverUrl
	 * @param userId
	 * @param password
	 * @return the renewed session
	 * @throws InvalidResponseException
	 */
	ISession renew(Optional<ISession> session, String serverUrl, String userId, String password) throws InvalidResponseException;
	
	/**
	 * Refreshes an existing session.
	 * It alters the session object so you don't need to get session afterwards.
	 * 
	 * @param session A session obtained from authentication endpoint
	 * @throws InvalidResponseException
	 */
	void refresh(ISession session) throws InvalidResponseException;
	
	/**
	 * Logs the session out.
	 * 
	 * @param session A session obtained from authentication endpoint
	 * @throws InvalidResponseException
	 */
	ISession logout(ISession session) throws InvalidResponseException;
	
	/**
	 * Changes the password of the user.
	 * 
	 * <p>User and password have to be valid.
	 * 
	 * @param serverUrl
	 * @param userId
	 * @param oldpassword
	 * @param newpassword
	 * @param optFields
	 * @return the resulting session
	 * @throws InvalidResponseException
	 */
	ISession changePassword(String serverUrl, String userId, String oldpassword, String newpassword, String optFields) throws InvalidResponseException;
	
	/**
	 * Overload taking the passwords as character arrays so the caller can clear them from memory.
	 * The arrays should be cleared after the call.
	 * 
	 * @param serverUrl
	 * @param userId
	 * @param oldpassword
	 * @param newpassword
	 * @return the resulting session
	 * @throws InvalidResponseException
	 */
	ISession changePassword(String serverUrl, String userId, char[] oldpassword, char[] newpassword) throws InvalidResponseException;
}
