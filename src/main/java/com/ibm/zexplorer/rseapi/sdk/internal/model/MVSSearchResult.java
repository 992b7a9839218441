/*
 * Represents a data set search as three nested levels. The result holds found entries, each found
 * entry names a dataset and member and holds its matches, and each match gives a line number and
 * its text. The builder parses the whole tree from one JSON string, and the getters return the
 * stored arrays as they are.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IFoundInMVS;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSSearchResult;
import com.ibm.zexplorer.rseapi.sdk.model.IMatchInMVS;

public class MVSSearchResult extends AbstractModelObject implements IMVSSearchResult
{
    /**
     * Each nested level is a concrete class, which gives the parser a type to create for every
     * element.
     */
    private FoundInMvsImpl found[];
    
    public static class MatchInMVSImpl extends AbstractModelObject implements IMatchInMVS
    {
        private int line;
        private String text;
        
        @Override
        public int getLine()
        {
            return line;
        }

        @Override
        public String getText()
        {
            return text;
        }
    }
    
    public static class FoundInMvsImpl extends AbstractModelObject implements IFoundInMVS
    {
        private String member;
        private String dataset;
        /**
         * Nothing here gives this array a default, so getMatches returns null when it was never
         * set.
         */
        private MatchInMVSImpl matches[];
        
        @Override
        public String getMember()
        {
            return member;
        }

        @Override
        public IMatchInMVS[] getMatches()
        {
            return matches;
        }

        @Override
        public String getDataset()
        {
            return dataset;
        }
    }
    
    /**
     * Unlike most builders in this package, this builder's setStr returns void, so the call cannot
     * be chained with build.
     */
    public static class Builder extends AbstractModelObject.Builder { 
        private String json;
        
        public void setStr(String json) {
            this.json = json;
        }
        
        public IMVSSearchResult build() {
            MVSSearchResult foundIn = new MVSSearchResult(); 
            foundIn = super.build(MVSSearchResult.class, foundIn, json);
            return foundIn;
        }
    }

    @Override
    public IFoundInMVS[] getFound()
    {
        return found;
    }
}
