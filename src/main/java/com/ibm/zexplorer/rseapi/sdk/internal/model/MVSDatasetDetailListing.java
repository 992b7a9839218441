/*
 * Holds one page of data set details parsed from JSON: the builder parses its text into this
 * listing, then gives every item the listing's transformer, while range offset and total come from
 * a separate metadata object not read from JSON.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetDetailListing;

/**
 * A Data Set detail list from the MVS\Files service
 */
public class MVSDatasetDetailListing extends AbstractModelObject implements IMVSDatasetDetailListing{
   
   private MVSDatasetInfo[] items;
   
   @JsonIgnore
   private RangeMetadata metadata = new RangeMetadata();
   
   
   @Override
   public MVSDatasetInfo[] getItems() {
      return items;
   }



   public static class Builder extends AbstractModelObject.Builder{
   
      private String str;
      
      /**
       * Returns void, so unlike setStr in JobInfo it cannot be chained with build.
       */
      public void setStr(String str){
         this.str = str;
      }
      public MVSDatasetDetailListing build(){
   
         MVSDatasetDetailListing info = new MVSDatasetDetailListing();
         info = super.build(MVSDatasetDetailListing.class, info, str);
         // Copies the transformer so each item's toString uses the one that parsed the listing.
         for (int i=0;i<info.items.length;i++){
            info.items[i].transformer = info.transformer;
         }
         return info;
      }
      
   }
   
   public RangeMetadata getMetadata(){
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
   
   
}
