/*
 * Typesafe job status filters, each wrapping a name that getStatus returns.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

public class JobStatus {
	private static String active = "ACTIVE";
	private static String input = "INPUT";
	private static String output = "OUTPUT";
	private static String all = "ALL";

	/**
	 * These must stay below the status strings: static fields initialise in textual order, so
	 * moving these up would wrap null.
	 */
	public static JobStatus ACTIVE = new JobStatus(active);
	public static JobStatus INPUT = new JobStatus(input);
	public static JobStatus OUTPUT = new JobStatus(output);
	public static JobStatus ALL = new JobStatus(all);

	private String status;

	private JobStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

}
