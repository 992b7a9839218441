/*
 * Pairs the content of a Unix file with its scan information and an ETag. The Builder parses the
 * object from text with the transformer for its data type and then copies in the ETag. The ETag is
 * set separately from the parsed text and is marked transient.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IScanInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFileContent;

public class UnixFileContent extends AbstractModelObject implements IUnixFileContent {

  private ScanInfo scan;
  private FileContent content;
  private transient String etag;

  @Override
  public IScanInfo getScan() {
    return scan;
  }

  /**
   * The text is read through the nested FileContent object rather than stored on this class.
   */
  @Override
  public String getContent() {
    return content.getContent();
  }
  
  @Override
  public String getEtag() {
    return etag;
  }
  
  public static class Builder extends AbstractModelObject.Builder {
    
    private String objStr;
    private String etag;

    public Builder(String objStr) {
      this.objStr = objStr;
    }
    
    /**
     * Returns void, unlike the other builder setters, so it cannot be chained.
     */
    public void setEtag(String etag) {
      this.etag = etag;
    }

    public IUnixFileContent build() {
      // Calls the transformer directly instead of the inherited build, then adds the ETag to the
      // parsed object.
      ObjectTransformer t = ObjectTransformer.getTransformer(this.dataType);
      UnixFileContent content = t.toObject(UnixFileContent.class, objStr);
      // A null etag leaves the field as the parsed object already has it.
      if (etag != null) {
        content.etag = this.etag;
      }
      return content;
    }
  }

}
