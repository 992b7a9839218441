package com.ibm.zexplorer.rseapi.sdk.model;

/**
 * Specify options for file transfers. Supported file transfer options are:
 * <ul>
 *   <li> {@link TransferModeOption#TEXT}: use for PAM text files
 *   <li> {@link TransferModeOption#BINARY}: use for PAM binary files
 *   <li> {@link TransferEncodingOption}: use for non PAM text files
 *   <li> {@link TransferTruncateOption#FORCE_TRUNCATED}: truncate when uploading to a smaller file
 * </ul>
 *
 */
public interface TransferOption {
}
