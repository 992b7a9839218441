package com.ibm.zexplorer.rseapi.sdk.exceptions;

import com.ibm.zexplorer.rseapi.sdk.services.IResponse;

/**
 * An {@code InternalServerErrorException} occurs when the SDK invoked service returns a response code
 * of 500
 */
public class InternalServerErrorException extends InvalidResponseException
{


    /**
     * Maps an HTTP 500 reply to an exception and passes the response to InvalidResponseException
     * unchanged.
     */
    public InternalServerErrorException(IResponse response)
    {
        super(response);
    }

    /**
     * The message form lets the caller add context while the response is still passed on
     * unchanged.
     */
    public InternalServerErrorException(String message, IResponse response)
    {
        super(message, response);
    }

}
