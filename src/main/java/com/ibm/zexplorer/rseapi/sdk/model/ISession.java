/*
 * Read-only view of a connection: base URL, token, auth header, server details and password-expiry
 * details.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface ISession {
    public String getBaseURL();
    public IToken getToken();
    public String getAuthHeader();
    public IServerInformation getServerInfo();
    public IPasswordExpiryInfo getPasswordExpiryInfo();
}
