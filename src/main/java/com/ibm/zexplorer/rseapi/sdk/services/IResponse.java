/*
 * Read-only view of an HTTP response: its status, headers, media type, reason and typed body.
 */
package com.ibm.zexplorer.rseapi.sdk.services;

public interface IResponse {

	/**
	 * 
	 * @return Status of HTTP request
	 */
	int getStatus();

	String getHeaderString(String headerName);
	
	<T> T readEntity(Class<T> klass);
	
	String getDataMediaType();
	
	String getReason();
	
	boolean hasEntity();
}
