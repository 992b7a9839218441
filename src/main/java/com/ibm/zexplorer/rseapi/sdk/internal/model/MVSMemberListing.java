/*
 * Holds one page of member names as plain strings plus a nested mapping object, parsed from JSON
 * by the chained builder; range offset and total come from a metadata object that JSON mapping
 * skips.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberListing;

/**
 * Implementation of {@link IMVSMemberListing}
 */
public class MVSMemberListing extends AbstractModelObject implements IMVSMemberListing{

	private String [] items;
	/**
	 * Bound to the JSON key Mapping with a capital M; also reachable directly as a public field.
	 */
	@JsonProperty("Mapping")
	public MVSMemberMapping mapping;
	
	@JsonIgnore
	private RangeMetadata metadata = new RangeMetadata();
	
	public static class Builder extends AbstractModelObject.Builder{
		   
	      private String str;
	      
	      public Builder setStr(String str){
	         this.str = str;
	         return this;
	      }
	      public MVSMemberListing build(){
	   
	         MVSMemberListing members = new MVSMemberListing();
	         // Unlike the detail listings, no transformer is copied onto nested objects here.
	         members = super.build(MVSMemberListing.class, members, str);
	         
	         return members;
	      }
	   }

	@Override
	public String[] getItems() {
		
		return this.items;
	}

	public RangeMetadata getMetadata() {
		return metadata;
	}
	
	@Override
	public MVSMemberMapping getMapping(){
		return this.mapping;
	}
	
	@Override
	public int getRangeOffset(){
		return metadata.getRangeOffset();
	}
	
	@Override
	public int getResultTotal(){
		return metadata.getResultTotal();
	}
	
}
