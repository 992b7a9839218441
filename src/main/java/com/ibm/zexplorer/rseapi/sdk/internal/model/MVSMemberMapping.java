/*
 * Holds three text attributes of a member mapping, each empty unless the JSON parsed by the
 * builder sets it; build returns the parsed object with the json transformer attached, not the
 * instance it creates.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberMapping;

/**
 * Implementation of {@link IMVSMemberMapping}
 */
public class MVSMemberMapping extends AbstractModelObject implements IMVSMemberMapping{
	
	private String extension = "";
	private String transfer = "";
	private String resource = "";
	
	@Override
	public String getExtension() {
		return extension;
	}

	@Override
	public String getTransfer() {
		return transfer;
	}

	@Override
	public String getResource() {
		return resource;
	}
	/**
	 * Final, so this builder cannot be extended, unlike the other model builders.
	 */
	public static final class Builder extends AbstractModelObject.Builder{
		   
	      private String str;
	      
	      public Builder setStr(String str){
	         this.str = str;
	         return this;
	      }
	      public MVSMemberMapping build(){
	   
	         MVSMemberMapping mappingImpl = new MVSMemberMapping();
	         mappingImpl = super.build(MVSMemberMapping.class, mappingImpl, str);
	         
	         return mappingImpl;
	      }
	   }
}
