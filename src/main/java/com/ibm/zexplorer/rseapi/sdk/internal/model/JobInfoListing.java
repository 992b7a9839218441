/*
 * Builds a listing of jobs from JSON and hands out its items as an IJobInfo list, caching the list
 * on first use.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IJobInfo;

import java.util.Arrays;
import java.util.List;

public class JobInfoListing extends AbstractModelObject{
	private JobInfo[] items;
	private List<IJobInfo> itemList;

    public static class Builder extends AbstractModelObject.Builder {
        private String json;

        public Builder setStr(String json) {
            this.json = json;
            return this;
        }

        public JobInfoListing build() {
            JobInfoListing listing = new JobInfoListing();
            // Unlike JobFileInfoListing, no naming strategy is passed to the inherited build.
            listing = super.build(JobInfoListing.class, listing, json);
            // Copies the listing's transformer onto each item, which requires items to be non-null
            // here.
            for(int i=0; i<listing.items.length; i++) {
                listing.items[i].transformer = listing.transformer;
            }
            return listing;
        }
    }

    public List<IJobInfo> getItems() {
        if(itemList != null) return itemList;
        itemList = Arrays.asList(items);
        items = null;
        return itemList;
    }

}
