/*
 * Scan result for content scans that adds no fields of its own. Its Builder differs from
 * ScanInformation.Builder only in the class it asks the inherited build to produce, so the result
 * is this subtype and can be typed as IScanInformationFromContent.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationFromContent;

public class ScanInformationFromContent extends ScanInformation implements IScanInformationFromContent {
  public static class Builder extends AbstractModelObject.Builder {
    private String objStr;

    public ScanInformationFromContent.Builder setStr(String objStr) {
      this.objStr = objStr;
      return this;
    }

    public ScanInformationFromContent build() {
      ScanInformationFromContent scan = new ScanInformationFromContent();
      scan = super.build(ScanInformationFromContent.class, scan, objStr);
      return scan;
    }
  }
}
