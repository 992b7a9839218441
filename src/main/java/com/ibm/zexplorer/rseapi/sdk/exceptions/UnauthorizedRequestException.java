package com.ibm.zexplorer.rseapi.sdk.exceptions;

import com.ibm.zexplorer.rseapi.sdk.services.IResponse;

/**
 * An {@code UnauthorizedRequestException} occurs when the SDK invoked service returns a response code
 * of 401
 */
public class UnauthorizedRequestException extends InvalidResponseException
{


    /**
     * Maps an HTTP 401 reply to an exception and passes the response to InvalidResponseException
     * unchanged.
     */
    public UnauthorizedRequestException(IResponse response)
    {
        super(response);

    }

    /**
     * The message form lets the caller add context while the response is still passed on
     * unchanged.
     */
    public UnauthorizedRequestException(String message, IResponse response)
    {
        super(message, response);
    }

}
