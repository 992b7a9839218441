/*
 * Holds the results of scanning a source file. The nested Builder fills it from serialized text by
 * passing a new instance and that text to the inherited build. Most string fields, the array, the
 * map and both lists begin non-null; extension, languageCd, name and fileTypeCd begin null. The
 * two list getters copy the concrete element lists into new interface-typed lists on each call, so
 * a caller changing a returned list does not change this object's lists.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IScanInformation;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationCicsMap;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanInformation extends AbstractModelObject implements IScanInformation {
  private String extension;
  private String languageCd;
  private String recordCount = "";
  private String name;
  private String nonCommentLines = "";
  private String fileHash = "";
  private String blankLines = "";
  private String fileTypeCd;
  private String commentLines = "";
  private String identificationDivision = "";
  private String splittingNodes = "";
  private String[] controlTransfersLink = new String[0];
  private String execCICS = "";
  private String dataDivision = "";
  private HashMap<String, String[]> referencesIncl = new HashMap<String, String[]>();
  private String procedureDivision = "";
  private String environmentDivision = "";
  private List <ScanInformationRef> references = new ArrayList <>();
  private String logicalName = "";
  private List <ScanInformationCicsMap> cicsMaps= new ArrayList <>();

  /**
   * build passes whatever setStr last stored, which is null if setStr was never called.
   */
  public static class Builder extends AbstractModelObject.Builder {
    private String objStr;

    public ScanInformation.Builder setStr(String objStr) {
      this.objStr = objStr;
      return this;
    }

    public ScanInformation build() {
      ScanInformation scan = new ScanInformation();
      // The object returned by the inherited build is the one kept and returned, not necessarily
      // the instance created on the line above.
      scan = super.build(ScanInformation.class, scan, objStr);
      return scan;
    }
  }
  @Override
  public String getExtension() {
    return extension;
  }
  @Override
  public String getLanguageCd() {
    return languageCd;
  }
  @Override
  public String getRecordCount() {
    return recordCount;
  }
  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getNonCommentLines() {
    return nonCommentLines;
  }

  @Override
  public String getFileHash() {
    return fileHash;
  }

  @Override
  public String getBlankLines() {
    return blankLines;
  }

  @Override
  public String getFileTypeCd() {
    return fileTypeCd;
  }

  @Override
  public String getCommentLines() {
    return commentLines;
  }

  @Override
  public String getIdentificationDivision() {
    return identificationDivision;
  }

  @Override
  public String getSplittingNodes() {
    return splittingNodes;
  }

  @Override
  public String[] getControlTransfersLink() {
    return controlTransfersLink;
  }

  @Override
  public String getExecCICS(){
    return execCICS;
  }
  @Override
  public String getDataDivision() {
    return dataDivision;
  }
  /**
   * Hands out the live map held by this object, not a copy.
   */
  @Override
@Deprecated
  public HashMap<String, String[]> getReferencesIncl() {
   return referencesIncl;
  }

  @Override
  public String getProcedureDivision() {
    return procedureDivision;
  }

  @Override
  public String getEnvironmentDivision() {
    return environmentDivision;
  }

  @Override
  public String getLogicalName() {
    return logicalName;
  }
  @Override
  public List<IScanInformationRef> getReferences() {
    // Copies element by element because Java generics are invariant, so a List<ScanInformationRef>
    // cannot be returned as a List<IScanInformationRef>. Only the list is new; the reference
    // objects in it are shared with this instance.
    List <IScanInformationRef> refList = new ArrayList <>();
    for(ScanInformationRef ref:references){
      refList.add(ref);
    }
    return refList;
  }

  @Override
  public List<IScanInformationCicsMap> getCicsMaps() {
    // Same copying as getReferences, giving a fresh list on each call with shared map-set
    // elements.
    List <IScanInformationCicsMap> cicsMapList = new ArrayList <>();
    for(ScanInformationCicsMap cicsMap:cicsMaps){
      cicsMapList.add(cicsMap);
    }
    return cicsMapList;
  }

}
