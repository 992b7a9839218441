/*
 * Holds the records of a data set or member together with scan details and an entity tag. Its
 * builder creates the object in one of two ways: from JSON text plus a separately supplied tag, or
 * directly from record text and the inherited data type.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMVSContent;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInfo;

public class MVSContent extends AbstractModelObject implements IMVSContent {
	private String records;
	private ScanInfo scan;
	private String eTag; 
	
	@Override
	public String getRecords() {
		return records;
	}
	
	@Override
	public IScanInfo getScan() {
		return scan;
	}
	
	public String getETag() {
		return this.eTag ;
	}
	
	public static final class Builder extends AbstractModelObject.Builder {
		private String json;
		private String content;
		private String eTag;

		public void setJson(String jsonStr) {
			json = jsonStr;
		}

		public void setContent(String content) {
			this.content = content;
		}
		
		public void seteTag(String eTag) {
			this.eTag = eTag;
		}

		public IMVSContent buildFromJson() {
		
		    MVSContent content = new MVSContent();
		    content = super.build(MVSContent.class, content, json);
		    // The tag comes from the builder, not from the JSON, so it is copied onto the object
		    // that the inherited build step returns.
		    content.eTag = this.eTag;
			return content;
		}

		public IMVSContent build() {
			MVSContent contentObj = new MVSContent();
			// This path reads only content and the inherited dataType, and ignores json and the
			// stored tag, so getETag returns null on an object built this way.
			contentObj.records = content;
			contentObj.transformer = ObjectTransformer.getTransformer(dataType);
			return contentObj;
		}
       
	}

}
