/*
 * One map within a CICS map set, along with that map's type.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IScanInformationMap {

    String getMapType();

    String getMap();

}
