/*
 * Marker subtype of IScanInformation that adds no methods of its own.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IScanInfo extends IScanInformation{
}
