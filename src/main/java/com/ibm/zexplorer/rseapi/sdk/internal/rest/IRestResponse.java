/*
 * Defines the response the REST layer hands back: status, headers and typed entity reading from
 * IResponse, plus closing, buffering the entity and reading it with annotations.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.rest;

import com.ibm.zexplorer.rseapi.sdk.services.IResponse;

import java.lang.annotation.Annotation;

public interface IRestResponse extends IResponse
{

	@Override
	public int getStatus();

	@Override
	public String getHeaderString(String headerName);

	public void close();

	public boolean bufferEntity();

	public <T> T readEntity(Class<T> clazz, Annotation[] annotation);

	@Override
	public <T> T readEntity(Class<T> clazz);
	
	@Override
	public String getDataMediaType();
	
}
