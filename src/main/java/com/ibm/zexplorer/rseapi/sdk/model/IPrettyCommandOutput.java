/*
 * Adds list-form access to the command output's stderr and stdout.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

import java.util.List;

public interface IPrettyCommandOutput extends ICommandOutput{

    List<String> getStdErrorAsList();

    List<String> getStdOutAsList();
}
