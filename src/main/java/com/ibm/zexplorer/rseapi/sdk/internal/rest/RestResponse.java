package com.ibm.zexplorer.rseapi.sdk.internal.rest;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.lang.annotation.Annotation;

/**
 * An {@link IRestResponse} over a Jakarta REST response. Header look-ups ignore case, and a stream
 * read from the body stays open for the caller.
 */
public class RestResponse implements IRestResponse
{
	private Response response;

	public static class Builder
	{
		private Response response;

		public Builder(Response response)
		{
			this.response = response;
		}

		public RestResponse build()
		{
			RestResponse r = new RestResponse();
			r.response = this.response;
			return r;
		}
	}

	@Override
	public int getStatus()
	{
		return response.getStatus();
	}

	@Override
	public String getHeaderString(String headerName)
	{
		return response.getHeaderString(headerName);
	}

	@Override
	public void close()
	{
		response.close();
	}

	@Override
	public boolean bufferEntity()
	{
		return response.bufferEntity();
	}

	@Override
	public <T> T readEntity(Class<T> clazz, Annotation[] annotation)
	{
		return response.readEntity(clazz, annotation);
	}

	@Override
	public <T> T readEntity(Class<T> clazz)
	{
		return response.readEntity(clazz);
	}

	/**
	 * The subtype only, for example "json" for application/json; null when the body has no type.
	 */
	@Override
	public String getDataMediaType()
	{
		MediaType type = response.getMediaType();
		return type == null ? null : type.getSubtype();
	}

	@Override
	public String getReason()
	{
		return response.getStatusInfo().getReasonPhrase();
	}

	@Override
	public boolean hasEntity()
	{
		return response.hasEntity();
	}

	@Override
	public String toString()
	{
		return "HTTP " + getStatus() + " " + getReason();
	}
}
