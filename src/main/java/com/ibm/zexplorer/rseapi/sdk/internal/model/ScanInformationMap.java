/*
 * Holds one map of a CICS map set, its name and its type, exposed read-only through the interface.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationMap;

public class ScanInformationMap extends AbstractModelObject implements IScanInformationMap {
  private String mapType;
  private String map;

  @Override
  public String getMapType() {
    return mapType;
  }

  @Override
  public String getMap() {
    return map;
  }
}
