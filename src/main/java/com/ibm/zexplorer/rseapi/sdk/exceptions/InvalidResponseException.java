package com.ibm.zexplorer.rseapi.sdk.exceptions;

import com.ibm.zexplorer.rseapi.sdk.services.IResponse;

/**
 * An {@code InvalidResponseException} occurs when the SDK invoked service can not be reached or
 * returns a response that is not a success. It keeps the response it was given, if any.
 */
public class InvalidResponseException extends RuntimeException
{

    private static final long serialVersionUID = 1L;

    private IResponse response;

    /**
     * The message is the response's own text.
     */
    public InvalidResponseException(IResponse response)
    {
        super(String.valueOf(response));
        this.response = response;
    }

    public InvalidResponseException(String message, IResponse response)
    {
        super(message);
        this.response = response;
    }

    public InvalidResponseException(Throwable cause)
    {
        super(cause);
    }

    public InvalidResponseException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * @return the response that caused this exception, or null when none was received
     */
    public IResponse getResponse()
    {
        return response;
    }

}
