/*
 * Marker subtype that exposes the inherited scan data through the IScanInfo interface.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IScanInfo;

public class ScanInfo extends ScanInformation implements IScanInfo{}
