/*
 * One match's line number, text, and start and end offsets.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMatchInUnixFile {

    int getEndOffset();

    int getStartOffset();

    int getLine();

    String getText();
}
