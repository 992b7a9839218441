package com.ibm.zexplorer.rseapi.sdk.exceptions;

import com.ibm.zexplorer.rseapi.sdk.services.IResponse;

/**
 * An {@code ForbiddenRequestException} occurs when the SDK invoked service returns a response code
 * of 403
 */
public class ForbiddenRequestException extends InvalidResponseException
{


    /**
     * Maps an HTTP 403 reply to an exception and passes the response to InvalidResponseException
     * unchanged.
     */
    public ForbiddenRequestException(IResponse response)
    {
        super(response);

    }

    /**
     * The message form lets the caller add context while the response is still passed on
     * unchanged.
     */
    public ForbiddenRequestException(String message, IResponse response)
    {
        super(message, response);
    }

}
