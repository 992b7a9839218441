/*
 * Declares session-based Unix command execution from a path. One method returns an ICommandOutput
 * for a command, and the other runs the command in a shell and returns an InputStream.
 */
package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.model.ICommandOutput;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;

import java.io.InputStream;
import java.util.Map;

public interface IUnixCommandService {

	/**
	 * Unlike runInShell, this method takes a prettyOutput flag and no environment map.
	 */
	ICommandOutput run(ISession session, String path, String command, boolean prettyOutput) throws InvalidResponseException;

	/**
	 * runInShell passes the environment as a name-to-value map.
	 */
	InputStream runInShell(ISession session, String path, String command, Map<String,String> envVars) throws InvalidResponseException;

}
