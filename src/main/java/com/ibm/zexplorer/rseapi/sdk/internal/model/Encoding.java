/*
 * Wraps a single encoding name; the Builder copies the name given to its constructor onto a new
 * instance and returns what the inherited build(Class, instance) gives back.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

public class Encoding extends AbstractModelObject{
	private String encoding;
	
	public String getEncoding() {
		return encoding;
	}
	
	public static class Builder extends AbstractModelObject.Builder {
    	private String encoding;
    	
    	public Builder(String encoding) {
    		this.encoding = encoding;
    	}
    	
    	public Encoding build() {
    		Encoding result = new Encoding();
    		result.encoding = encoding;
    		return super.build(Encoding.class, result);
    	}
    }
}
