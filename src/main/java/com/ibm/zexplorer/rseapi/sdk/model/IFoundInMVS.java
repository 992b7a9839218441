/*
 * Search hits within one dataset member, named by dataset and member.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IFoundInMVS {

    String getMember();

    IMatchInMVS[] getMatches();

    String getDataset();
}
