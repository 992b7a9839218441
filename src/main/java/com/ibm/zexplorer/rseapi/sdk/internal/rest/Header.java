package com.ibm.zexplorer.rseapi.sdk.internal.rest;

/**
 * This class represents Headers to be sent to Server.
 */
public class Header extends KeyValue
{

    public Header(String key, String value)
    {
        super(key, value);
    }

    /**
     * The token goes out exactly as the server sent it in its authorization response header.
     */
    public static Header newAuthHeader(String token)
    {
        return new Header("Authorization", token);
    }

}
