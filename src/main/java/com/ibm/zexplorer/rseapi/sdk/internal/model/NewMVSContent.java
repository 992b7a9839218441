/*
 * Wraps new record text given at construction; the transformer is set afterwards through its
 * setter.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

public class NewMVSContent extends AbstractModelObject  {
	
	private String records;
	
	public NewMVSContent(String newContent) {
	  this.records = newContent;	
	}
	
	public void setTransformer(ObjectTransformer transformer){
		this.transformer = transformer;
	}
	
	public String getRecords() {
		return records;
	}
}
