/*
 * Builds REST request URLs for version 1 of the service. The host base URL is normalized and
 * followed by the endpoint and version constants, then the method path, URL-encoded resource
 * segments, an optional function segment and query parameters.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class RseApiV1 extends AbstractBaseService{
	
	@Override
	protected String getEndpoint() {
		return IRseAPIConstants.ENDPOINT;
	}
	@Override
	protected String getVersion() {
		return IRseAPIConstants.V1;
	}

	protected String buildBaseUrl(String baseUrl){
		String rseapi = "/rseapi";
		//Remove the last slash if any
		if(baseUrl.endsWith("/")) baseUrl = baseUrl.substring(0, baseUrl.length()-1);
		//Remove 'rseapi' URI if exists
		if(baseUrl.endsWith(rseapi)) baseUrl = baseUrl.substring(0, baseUrl.length()-rseapi.length());
		//Ok, now this is the correct base URL
		return baseUrl + getEndpoint() + getVersion();
	}

	protected URL buildUrl(String baseUrl, String method, String resourceName, String function, Param[] params) {
		try {
			// Both arguments are required, but an empty function is allowed and simply adds no
			// segment.
			if(resourceName == null || function == null){
				throw new IllegalArgumentException();
			}
			
			String urlStr = buildBaseUrl(baseUrl) + method;
			
			StringBuffer urlBuffer = new StringBuffer(urlStr);
			
			// Each segment is encoded separately so that slashes stay path separators. Empty
			// segments from leading, doubled or trailing slashes are skipped.
			String [] segments = resourceName.split("/");
			
			for(String segment : segments) {
				if(segment.length() > 0) {
					// This avoids a double slash when the method path already ends with '/'.
					char lastChar = urlBuffer.charAt(urlBuffer.length()-1);
					if(lastChar != '/') {
						urlBuffer.append('/');
					}
					urlBuffer.append(URLEncoder.encode(segment, "UTF-8"));
				}
			}
			
			if(function != null && function.length() > 0){
				urlBuffer.append("/");
				urlBuffer.append(function);
			}
			
			
			//add parameters
			if(params != null && params.length > 0){
				String paramStr = super.addParams(params);
				urlBuffer.append(paramStr);
			}
			return new URL(urlBuffer.toString());
		} catch (MalformedURLException e) {
			// Checked exceptions are rethrown unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
