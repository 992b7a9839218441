/*
 * Scan results for one file: name, language and file type codes, plus reference and CICS map
 * lists; the deprecated getters hold older per-division and line-count fields.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

import java.util.HashMap;
import java.util.List;

public interface IScanInformation {

    String getExtension();

    String getLanguageCd();

    /**
     * Counts such as this one are returned as Strings, not numbers.
     */
    @Deprecated
    String getRecordCount();

    String getName();

    String getLogicalName();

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
    String getIdentificationDivision();

    @Deprecated
    String getSplittingNodes();

    @Deprecated
    String[] getControlTransfersLink();

    @Deprecated
    String getExecCICS();

    @Deprecated
    String getDataDivision();
	
	/**
	 * Keys map to String arrays, and the type is the concrete HashMap rather than Map.
	 */
	@Deprecated
    HashMap<String, String[]> getReferencesIncl();

    @Deprecated
    String getProcedureDivision();

    @Deprecated
    String getEnvironmentDivision();

    List<IScanInformationRef> getReferences();

    List<IScanInformationCicsMap> getCicsMaps();

}
