package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;

import java.io.InputStream;

public interface ITSOCommandService {

	/**
	 * run returns output as a String, while runInShell returns an InputStream. The overloads with
	 * cwd add a working directory.
	 */
	String run(ISession session, String command, boolean binary) throws InvalidResponseException;

	String run(ISession session, String command, boolean binary, String cwd) throws InvalidResponseException;

	InputStream runInShell(ISession session, String command) throws InvalidResponseException;

	InputStream runInShell(ISession session, String command, String cwd) throws InvalidResponseException;

}
