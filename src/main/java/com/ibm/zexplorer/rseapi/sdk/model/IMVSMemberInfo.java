/*
 * Per-member metadata; only the line count is numeric, while dates and revision stay Strings.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public interface IMVSMemberInfo {

    String getMemberName();

    String getCreationDate();

    String getLastModifiedDate();

    String getLastModifiedBy();

    int getLineCount();

    String getRevision();

    String getLockOwner();

}
