/*
 * Read-only result of one command run, with its exit code kept as a String.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface ICommandOutput {

    String getInvocation();

    String getExit_code();

    String getPath();

    String getStdErr();

    String getStdOut();

}
