package com.ibm.zexplorer.rseapi.sdk.model;

/**
 * Where a page of a listing starts, and how many results the whole listing holds.
 */
public interface IRangeMetadata {

    int getRangeOffset();

    int getResultTotal();

}
