/*
 * A CICS map set, its type, and the maps it contains.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

import java.util.List;

public interface IScanInformationCicsMap {

    String getMapSetType();

    String getMapSet();

    List<IScanInformationMap> getMaps();

}
