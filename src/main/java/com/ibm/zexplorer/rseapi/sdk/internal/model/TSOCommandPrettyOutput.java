/*
 * Carries TSO command output as a list of lines, the counterpart of TSOCommandOutput for responses
 * whose output field is a list of strings; it is built through PrettyBuilder.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import java.util.List;

public class TSOCommandPrettyOutput extends AbstractModelObject {
  private List<String> output;

  public static class PrettyBuilder extends AbstractModelObject.Builder {
    private String objStr;

    public PrettyBuilder setStr(String objStr) {
      this.objStr = objStr;
      return this;
    }

    public TSOCommandPrettyOutput build() {
      TSOCommandPrettyOutput output = new TSOCommandPrettyOutput();
      output = super.build(TSOCommandPrettyOutput.class, output, objStr);
      return output;
    }
  }

  public List<String> getOutput() {
    return output;
  }
}
