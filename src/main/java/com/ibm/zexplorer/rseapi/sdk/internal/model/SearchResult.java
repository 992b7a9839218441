/*
 * Wraps the files matched by a Unix file search; the Builder turns response text into an instance,
 * or into an empty result when there is no text.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IFoundInFile;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFileSearchResult;

public class SearchResult extends AbstractModelObject implements IUnixFileSearchResult {

  private FoundInFile[] found = null;


  @Override
  public IFoundInFile[] getFound(){
    return found;
  }

  public static class Builder extends AbstractModelObject.Builder{
    private String objStr;
    public Builder(String objStr){
      this.objStr = objStr;
    }

    public IUnixFileSearchResult build(){
      SearchResult result =  new SearchResult();

      // Null and empty text both return here, so callers get a zero-length found array instead of
      // null, and the inherited build never receives empty input.
      if (objStr == null || objStr.isEmpty()){
        result.found = new FoundInFile[0]; // if result is empty, returns an empty array
        return result;
      }

      result = super.build(SearchResult.class, result, objStr);
      return result;
    }
  }
}
