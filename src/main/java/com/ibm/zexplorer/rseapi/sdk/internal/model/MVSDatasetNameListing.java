/*
 * Holds one page of data set names parsed from JSON: the chained builder parses its text into a
 * listing and copies the listing's transformer onto each item; offset and total are read from a
 * metadata object that JSON mapping skips.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetName;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetNameListing;

/**
 * Provides a listing of Data Set names within the API service range.
 */
public class MVSDatasetNameListing extends AbstractModelObject implements IMVSDatasetNameListing {

	MVSDataSetName [] items;
	
	public MVSDatasetNameListing(){
	}
	
	
	public static class Builder extends AbstractModelObject.Builder{

		
		private String str;

		public Builder setStr(String str){
			this.str = str;
			return this;
		}
		public MVSDatasetNameListing build(){

			MVSDatasetNameListing listing = new MVSDatasetNameListing();
			listing = super.build(MVSDatasetNameListing.class, listing, str);
			// Each item receives the transformer that parsed the listing, so item toString uses it
			// too.
			for (int i=0;i<listing.items.length; i++){
				listing.items[i].transformer = listing.transformer;
			}
			
			
			return listing;
		}
		
	}

	@Override
	public IMVSDatasetName[] getItems() {
		return items;
	}
	
	
	/**
	 * Excluded from JSON, so range values only change through the object getMetadata returns.
	 */
	@JsonIgnore
	private RangeMetadata metadata = new RangeMetadata();
	
	public RangeMetadata getMetadata(){
		return metadata;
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
