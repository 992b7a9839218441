/*
 * Holds constants shared by the service classes: path pieces, a shared empty header array, minimum
 * server versions and the package logger.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.fasterxml.jackson.core.Version;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Header;

import java.util.logging.Logger;

public interface IRseAPIConstants {

	static final String EMPTY_STR = "";
	static final String ENDPOINT = "/rseapi/api";
	static final String V1 = "/v1";

	static final Header[] EMPTY_HEADER_ARRAY = new Header[0];

	/**
	 * Server version thresholds with empty snapshot, group and artifact parts. Services pass them
	 * to since; for example, refresh passes v1_1_3, which throws when the server reports 1.1.2.
	 */
	static Version v1_0_6 = new Version(1, 0, 6, "", "", "");
	static Version v1_0_7 = new Version(1, 0, 7, "", "", "");
	static Version v1_0_8 = new Version(1, 0, 8, "", "", "");
	static Version v1_0_9 = new Version(1, 0, 9, "", "", "");
	static Version v1_1_1 = new Version(1, 1, 1, "", "", "");
	static Version v1_1_3 = new Version(1, 1, 3, "", "", "");
	static Version v1_1_4 = new Version(1, 1, 4, "", "", "");
    static Version v1_1_5= new Version(1,1,5,"","","");
	static Version v1_1_6 = new Version(1, 1, 6, "", "", "");
	static Version v1_1_7 = new Version(1, 1, 7, "", "", "");
	static Version v1_1_8 = new Version(1, 1, 8, "", "", "");
	static Version v1_2_0 = new Version(1, 2, 0, "", "", "");
	static Version v1_2_1 = new Version(1, 2, 1, "", "", "");
    static Version v1_2_2 = new Version(1, 2, 2, "", "", "");


	static Logger LOGGER = Logger.getLogger("com.ibm.zexplorer.rseapi.sdk");


}
