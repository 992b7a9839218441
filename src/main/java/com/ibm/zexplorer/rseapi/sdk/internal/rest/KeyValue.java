package com.ibm.zexplorer.rseapi.sdk.internal.rest;

/**
 * A key and its value, as sent to the server in a header or a query parameter.
 */
public class KeyValue
{
    private String key;
    private String value;

    public KeyValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return key + ": " + value;
    }

}
