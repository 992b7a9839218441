/*
 * Holds one page of member details parsed from JSON; the builder parses its text, then copies the
 * listing's transformer onto each item, and range offset and total delegate to a metadata object
 * kept out of JSON mapping.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberInfoListing;

/**
 * Represents the detail information about a list a members in a data set
 */
public class MVSMemberDetailListing extends AbstractModelObject implements IMVSMemberInfoListing {
	
	private MVSMemberInfo [] items;
	
	@JsonIgnore
	private RangeMetadata metadata = new RangeMetadata();
	

	@Override
	public MVSMemberInfo[] getItems() {
		
		return this.items;
	}


	public RangeMetadata getMetadata() {
		return metadata;
	}


	@Override
	public int getRangeOffset() {
		return metadata.getRangeOffset();
	}


	@Override
	public int getResultTotal() {
		return metadata.getResultTotal();
	}

	
	public static class Builder extends AbstractModelObject.Builder{
		   
	      private String str;
	      
	      /**
	       * Returns void, so it cannot be chained with build.
	       */
	      public void setStr(String str){
	         this.str = str;
	      }
	      public MVSMemberDetailListing build(){
	   
	         MVSMemberDetailListing info = new MVSMemberDetailListing();
	         info = super.build(MVSMemberDetailListing.class, info, str);
	         // Gives every parsed item the listing's transformer for its toString.
	         for (int i=0;i<info.items.length;i++){
	            info.items[i].transformer = info.transformer;
	         }
	         return info;
	      }
	      
	   }

}
