/*
 * Pairs a file path with its matches; getMatches returns the stored Match array itself, typed as
 * the interface array.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IFoundInFile;
import com.ibm.zexplorer.rseapi.sdk.model.IMatchInUnixFile;

public class FoundInFile extends AbstractModelObject implements IFoundInFile {
	private String path;
	private Match[] matches;
	@Override
	public String getPath() {
		return path;
	}

	@Override
	public IMatchInUnixFile[] getMatches() {
		return matches;
	}
}
