/*
 * Read-only expiry details: an expiration string and a never-expires flag.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IPasswordExpiryInfo {
    public String getExpiration();
    public boolean isNeverExpired();
}
