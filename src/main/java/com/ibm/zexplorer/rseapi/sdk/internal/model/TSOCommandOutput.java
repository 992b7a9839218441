/*
 * Carries the output of a TSO command as one string, filled from response text by the Builder
 * through the inherited build.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

public class TSOCommandOutput extends AbstractModelObject {
  private String output;

  public static class Builder extends AbstractModelObject.Builder {
    private String objStr;

    public TSOCommandOutput.Builder setStr(String objStr) {
      this.objStr = objStr;
      return this;
    }

    public TSOCommandOutput build() {
      TSOCommandOutput output = new TSOCommandOutput();
      output = super.build(TSOCommandOutput.class, output, objStr);
      return output;
    }
  }

  public String getOutput() {
    return output;
  }
}
