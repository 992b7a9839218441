/*
 * One scan reference; getstartColumnNo and getFileLineNo return positions as Strings.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IScanInformationRef {

    String getName();

    String getType();

    String getFileTypeCd();

    String getDdName();

    String getstartColumnNo();
    
    String getFileLineNo();
}
