/*
 * A single match: the line number and that line's text.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMatchInMVS {

    int getLine();

    String getText();
}
