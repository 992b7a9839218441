package com.ibm.zexplorer.rseapi.sdk.internal.rest;

/**
 * This class represents Parameters to be sent to Server.
 */
public class Param extends KeyValue
{

    public Param(String key, String value)
    {
        super(key, value);
    }

}
