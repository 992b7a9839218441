/*
 * Scan results derived from content that match part of IScanInformation without extending it; it
 * omits getLogicalName, getControlTransfersLink, getExecCICS, getReferencesIncl and
 * getEnvironmentDivision.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

import java.util.List;

public interface IScanInformationFromContent {

    @Deprecated
    String getIdentificationDivision();

    @Deprecated
    String getSplittingNodes();

    String getExtension();

    String getLanguageCd();

    @Deprecated
    String getRecordCount();

    /**
     * Deprecated here, while IScanInformation leaves its getName undeprecated.
     */
    @Deprecated
    String getName();

    @Deprecated
    String getNonCommentLines();

    @Deprecated
    String getFileHash();

    @Deprecated
    String getBlankLines();

    String getFileTypeCd();

    @Deprecated
    String getCommentLines();

    @Deprecated
    String getDataDivision();

    @Deprecated
    String getProcedureDivision();

    List<IScanInformationRef> getReferences();

    List<IScanInformationCicsMap> getCicsMaps();
}
