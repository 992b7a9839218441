package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.model.ICommandOutput;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;

import java.io.InputStream;
import java.util.Map;

public interface IUnixCommandService {

	ICommandOutput run(ISession session, String command, String cwd, boolean binary) throws InvalidResponseException;

	/**
	 * runInShell names the shell explicitly and passes the environment as a name-to-value map.
	 */
	InputStream runInShell(ISession session, String shellPath, String cwd, Map<String,String> env) throws InvalidResponseException;

}
