package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.fasterxml.jackson.core.Version;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestClient;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;

import jakarta.ws.rs.core.MediaType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Abstraction for all concrete service implementations. Provides minimal service level functions like getRestClient etc.
 */
public abstract class AbstractBaseService {

    /**
     * Returns a rest client instance to do a rest call.
     *
     * @return an instance of IRestClient
     */
    protected IRestClient getRestClient() {
        return RestClientProvider.getRestClient();
    }

    /**
     * Takes in an array of params and build the query parameter by encoding them.
     * @param params - array of query parameters
     * @return parameters with proper encoding.
     */
    protected String addParams(Param[] params) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < params.length; i++) {
            buffer.append(params[i].getKey());
            buffer.append("=");
            try {
                buffer.append(URLEncoder.encode(params[i].getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // The one-argument encode uses the platform default charset rather than UTF-8.
                buffer.append(URLEncoder.encode(params[i].getValue()));
            }
            // The separator goes only between pairs, so two params give "?a=1&b=2" with no
            // trailing "&".
            if (params.length > 1 && i < params.length - 1) {
                buffer.append("&");
            }
        }
        // An empty array returns "" with no "?", so callers can append the result without
        // checking.
        if (buffer.length() > 0) {
            buffer.insert(0, "?");
        }
        return buffer.toString();
    }

    /**
     * Abstract method to be implemented in concrete service implementations.
     *
     * @return endpoint which is unique for every REST service API.
     */
    protected abstract String getEndpoint();

    protected abstract String getVersion();

    protected String getRequestMediaType() {
        // Returns only the subtype "json", not the full "application/json".
        return MediaType.APPLICATION_JSON_TYPE.getSubtype();
    }

    protected String getResponseMediaType() {
        return MediaType.APPLICATION_JSON_TYPE.getSubtype();
    }

    /**
     * Throws UnsupportedOperationException when the server is older than the given version; an
     * equal version passes.
     */
    protected void since(Version version, ISession session) {
        Version rseApiVersion = session.getServerInfo().getRseapi_version();
        if (rseApiVersion.compareTo(version) < 0) {
            throw new UnsupportedOperationException(
                    "API not supported by the server of version: " + rseApiVersion.toFullString());
        }
    }

    /**
     * The same comparison as since, returning the result instead of throwing: true for an equal or
     * newer server.
     */
    protected boolean isServerVersionGreaterOrEqual(Version version, ISession session){
        Version rseApiVersion = session.getServerInfo().getRseapi_version();
        if(rseApiVersion.compareTo(version) > -1){
            return true;
        }else{
            return false;
        }
    }

}
