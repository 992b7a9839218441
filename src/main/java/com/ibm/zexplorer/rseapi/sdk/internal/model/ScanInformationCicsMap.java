/*
 * Describes one CICS map set found by a scan: its name, its type and the maps it contains, read
 * through interface-typed getters.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationCicsMap;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationMap;

import java.util.ArrayList;
import java.util.List;

public class ScanInformationCicsMap extends AbstractModelObject implements IScanInformationCicsMap{
  private String mapSetType;
  private String mapSet;
  private List <ScanInformationMap> maps;

  @Override
  public String getMapSetType(){
    return mapSetType;
  }
  @Override
  public String getMapSet(){
    return mapSet;
  }
  @Override
  public List <IScanInformationMap> getMaps() {
    // Builds a new interface-typed list on each call; the map objects themselves are shared, not
    // copied.
    List <IScanInformationMap> mapList = new ArrayList <>();
    for(ScanInformationMap map:maps){
      mapList.add(map);
    }
    return mapList;
  }
}
