/*
 * Holds namespace names parsed from JSON through a chained builder.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import java.util.Arrays;
import java.util.List;

public class Namespaces extends AbstractModelObject{
	String[]namespaces;
	
	public static final class Builder extends AbstractModelObject.Builder{
		private String json;
		
		public Builder setStr(String json){
			this.json= json;
			return this;
		}
		
		public Namespaces build(){
			Namespaces n = new Namespaces();
			return super.build(Namespaces.class, n, json);
		}	
	}
	
	public List<String> getNamespaces(){
		// Arrays.asList gives a fixed-size view over the same array, so add or remove throws, and
		// a null array raises NullPointerException.
		return Arrays.asList(namespaces);
	}
}
