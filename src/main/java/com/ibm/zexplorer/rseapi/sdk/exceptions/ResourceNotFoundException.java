package com.ibm.zexplorer.rseapi.sdk.exceptions;

import com.ibm.zexplorer.rseapi.sdk.services.IResponse;

/**
 * An {@code ResourceNotFoundException} occurs when the SDK invoked service returns a response code
 * of 404
 */
public class ResourceNotFoundException extends InvalidResponseException
{

    /**
     * Maps an HTTP 404 reply to an exception and passes the response to InvalidResponseException
     * unchanged.
     */
    public ResourceNotFoundException(IResponse response)
    {
        super(response);

    }

    /**
     * The message form lets the caller add context while the response is still passed on
     * unchanged.
     */
    public ResourceNotFoundException(String message, IResponse response)
    {
        super(message, response);
    }

}
