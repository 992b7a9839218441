/*
 * Static entry point that hands out one shared instance of each service. The instances are created
 * once, when the class loads, so every call to a given accessor returns the same object. It also
 * holds process-wide connect and read timeouts in milliseconds, and the setters change them for
 * every later call to the getters. The accept-all-certificates switch is passed on to the REST
 * client provider. The constants record the SDK version and a range of server versions.
 */
package com.ibm.zexplorer.rseapi.sdk.services;

import com.fasterxml.jackson.core.Version;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.internal.services.AuthenticateService;
import com.ibm.zexplorer.rseapi.sdk.internal.services.CommonPropertiesService;
import com.ibm.zexplorer.rseapi.sdk.internal.services.InfoService;
import com.ibm.zexplorer.rseapi.sdk.internal.services.JobsService;
import com.ibm.zexplorer.rseapi.sdk.internal.services.MVSDatasetService;
import com.ibm.zexplorer.rseapi.sdk.internal.services.ScanService;
import com.ibm.zexplorer.rseapi.sdk.internal.services.TSOCommandService;
import com.ibm.zexplorer.rseapi.sdk.internal.services.UnixCommandService;
import com.ibm.zexplorer.rseapi.sdk.internal.services.UnixFilesService;

/**
 * Exposes the main functionality provided by the framework. 
 */
public final class RSEAPI {
	
	/**
	 * Each service is built eagerly in the static initializer and is never replaced, because the
	 * fields are final.
	 */
	private static final IAuthenticateService authenticateService = new AuthenticateService();

	private static final IUnixFilesService unixFilesService = new UnixFilesService();
	
	private static final IMVSDatasetsService mvsDatasets = new MVSDatasetService();
	
	private static final IJobsService jobsService = new JobsService(); 
	
	private static final IUnixCommandService unixCommandService = new UnixCommandService();
	
	private static final ITSOCommandService tsoCommandService = new TSOCommandService();
	
	private static final IInfoService infoService = new InfoService();
	
	private static final ICommonPropertiesService commonPropertiesService = new CommonPropertiesService();

	private static final IScanService scanService = new ScanService();

	/**
	 * Both timeouts start at 30*1000 = 30000 ms, i.e. 30 seconds. They are not final, so the
	 * setters can overwrite them for the whole process.
	 */
	private static int CONNECT_TIMEOUT = 30*1000;
	private static int READ_TIMEOUT = 30*1000;
	
	/**
	 * Current version of the SDK.
	 */
	public static final String SDK_VERSION = "1.0.9";
	
	/**
	 * Bounds for the server version, given as Jackson Version objects (major, minor, patch) with
	 * empty snapshot, group and artifact parts.
	 */
	public final static Version MIN_RSEAPI_VERSION = new Version(1, 0, 10, "", "", "");
	public final static Version MAX_RSEAPI_VERSION = new Version(2, 0, 0, "", "", "");
	
	/**
	 * 
	 * @return singleton of {@link AuthenticateService}
	 */
	public static IAuthenticateService authenticateService() {
		return authenticateService;
	}
	
	public static IUnixFilesService unixFilesService() {
		return unixFilesService;
	}
	
	public static IMVSDatasetsService mvsDatasetService() {
		return mvsDatasets;
	}
	
	public static IJobsService jobsService() {
		return jobsService;
	}

	
	public static IUnixCommandService unixCommandService() {
		return unixCommandService;
	}
	
	
	public static ITSOCommandService tsoCommandService() {
		return tsoCommandService;
	}
	
	public static IInfoService infoService() {
		return infoService;
	}
	
	
	public static ICommonPropertiesService commonPropertiesService() {
		return commonPropertiesService;
	}
	
	
	public static IScanService scanService() {
		return scanService;
	}

	
	public static void main(String[] args) {
		System.out.println("RSE API SDK Version "+RSEAPI.SDK_VERSION); 
	}
	
	public static int getConnectTimeout() {
		return CONNECT_TIMEOUT;
	}
	
	public static int getReadTimeout(){
		return READ_TIMEOUT;
	}
	
	/**
	 * Stores the value as given with no range check, so zero or a negative passes straight through
	 * to getConnectTimeout.
	 */
	public static void setConnectTimeout(int timeout){
		CONNECT_TIMEOUT = timeout;
	}
	
	public static void setReadTimeout(int timeout){
		READ_TIMEOUT = timeout;
	}
	
	/**
	 * Only forwards the flag to RestClientProvider; this class keeps no copy of it.
	 */
	public static void setAcceptAllCertificates(boolean acceptAll){
		RestClientProvider.setAcceptAll(acceptAll);
	}
}
