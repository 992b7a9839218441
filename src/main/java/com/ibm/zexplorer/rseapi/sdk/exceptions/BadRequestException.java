package com.ibm.zexplorer.rseapi.sdk.exceptions;

import com.ibm.zexplorer.rseapi.sdk.services.IResponse;

/**
 * An {@code BadRequestException} occurs when the SDK invoked service returns a response code
 * of 400
 */
public class BadRequestException extends InvalidResponseException
{

    /**
     * Maps an HTTP 400 reply to an exception and passes the response to InvalidResponseException
     * unchanged.
     */
    public BadRequestException(IResponse response)
    {
        super(response);
    }

    /**
     * The message form lets the caller add context while the response is still passed on
     * unchanged.
     */
    public BadRequestException(String message, IResponse response)
    {
        super(message, response);
    }

}
