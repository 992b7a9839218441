package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;

import java.io.InputStream;

public interface ITSOCommandService {

	/**
	 * run returns output as a String, while runInShell returns an InputStream. The overloads with
	 * shellID add a shell id.
	 */
	String run(ISession session, String command, boolean prettyOutput) throws InvalidResponseException;

	String run(ISession session, String command, boolean prettyOutput, String shellID) throws InvalidResponseException;

	InputStream runInShell(ISession session, String command) throws InvalidResponseException;

	InputStream runInShell(ISession session, String command, String shellID) throws InvalidResponseException;

}
