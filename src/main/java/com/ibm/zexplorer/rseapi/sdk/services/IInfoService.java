package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.model.IServerInformation;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;

/**
 * Service to obtain information and supported features about remote system.
 */
public interface IInfoService {

	/**
	 * 
	 * @param session
	 * @return details of the remote server
	 * @throws InvalidResponseException
	 */
	IServerInformation getServerDetails(ISession session) throws InvalidResponseException;
	
	/**
	 * Obtains the server details without a session.
	 * 
	 * @param serverUrl
	 * @return details of the remote server
	 * @throws InvalidResponseException
	 */
	IServerInformation getServerDetails(String serverUrl) throws InvalidResponseException;
}
