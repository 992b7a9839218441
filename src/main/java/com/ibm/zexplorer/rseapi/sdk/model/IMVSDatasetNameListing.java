/*
 * Pairs a listing's IMVSDatasetName item array with the IRangeMetadata contract.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSDatasetNameListing extends IRangeMetadata {
    public IMVSDatasetName[] getItems();
}
