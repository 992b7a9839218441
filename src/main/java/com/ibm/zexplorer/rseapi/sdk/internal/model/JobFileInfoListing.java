/*
 * Builds a list of job file entries from JSON and hands out the items as an IJobFileInfo list.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.internal.model.json.CustomPropertyNamingStrategy;
import com.ibm.zexplorer.rseapi.sdk.model.IJobFileInfo;

import java.util.Arrays;
import java.util.List;

public class JobFileInfoListing extends AbstractModelObject{
	private JobFileInfo[] items;
	private List<IJobFileInfo> itemsList;
	

    public static class Builder extends AbstractModelObject.Builder {
        private String json;

        public Builder setStr(String json) {
            this.json = json;
            return this;
        }

        public JobFileInfoListing build() {
            JobFileInfoListing info = new JobFileInfoListing();
            info = super.build(JobFileInfoListing.class, info, json, new CustomPropertyNamingStrategy());
            // After the inherited build, each item gets the listing's transformer, so items must
            // be present by then.
            for(int i=0; i<info.items.length; i++) {
                info.items[i].transformer = info.transformer;
            }
            return info;
        }
    }

    /**
     * The first call wraps the array in a fixed-size list backed by it, caches that list and drops
     * the array reference; later calls return the cached list.
     */
    public List<IJobFileInfo> getItems() {
        if(itemsList != null) return itemsList;
        itemsList = Arrays.asList(items);
        items = null;
        return itemsList;
    }
}
