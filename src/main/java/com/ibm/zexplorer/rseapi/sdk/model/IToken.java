/*
 * A token string with its user, domain, creation and expiration times, and an expiry flag.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IToken {

    String getTokenStr();

    boolean isExpired();

    String getDomain();

    String getExpiration();

    String getUserId();

    String getCreation();
}
