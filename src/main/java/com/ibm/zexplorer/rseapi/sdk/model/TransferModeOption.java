package com.ibm.zexplorer.rseapi.sdk.model;

/**
 * Specify either TEXT or BINARY based option for file transfers.
 *
 * @see TransferOption
 */

public enum TransferModeOption implements TransferOption  {
    /**
     * This option tells the service that the transfer mode is text.
     * <p>
     * Source encoding is assumed to be the same as the local system if not specified
     * by a concrete subclass of {@link TransferOption}.
     */
    TEXT,

    /**
     * This option tells the service that the transfer mode is binary.
     */
    BINARY;
}
