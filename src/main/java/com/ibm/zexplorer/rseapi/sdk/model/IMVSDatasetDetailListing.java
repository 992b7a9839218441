/*
 * Exposes a dataset detail listing as an array of IMVSDatasetInfo items alongside the
 * IRangeMetadata contract.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSDatasetDetailListing extends IRangeMetadata {
    public IMVSDatasetInfo [] getItems();
}
