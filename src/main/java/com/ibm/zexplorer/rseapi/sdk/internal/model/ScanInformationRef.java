/*
 * Records one reference found by a scan: the referenced name, its file type and reference type, a
 * DD name, and the line and column where it appears, all held as strings.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationRef;

public class ScanInformationRef extends AbstractModelObject implements IScanInformationRef {
  private String name;
  private String fileTypeCd;
  private String type;
  private String ddName;
  private String startColumnNo;
  private String fileLineNo;

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getFileTypeCd() {
    return fileTypeCd;
  }

  @Override
  public String getType() {
    return type;
  }
  @Override
  public String getDdName(){
    return ddName;
  }
  /**
   * The lower-case s in this name is what the interface declares, so renaming it here alone would
   * break the override.
   */
  @Override
  public String getstartColumnNo(){
    return startColumnNo;
  }
  @Override
  public String getFileLineNo(){
    return fileLineNo;
  }

}
