package com.ibm.zexplorer.rseapi.sdk.model;

/**
 * This transfer option is used for truncating data during a transfer operation.
 *
 * @see TransferOption
 */
public enum TransferTruncateOption implements TransferOption  {

    /**
     * This transfer option is used when uploading data to a smaller dataset or file. Data that cannot
     * be copied to the truncated file will be lost.
     */
    FORCE_TRUNCATED;
}
