/*
 * Declares the HTTP calls the services make against the server, each given a full URL and the
 * headers to send, such as the Authorization header from Header.newAuthHeader, and each answering
 * with an IRestResponse. The JSON, binary and plain-text variants fix the media types that the
 * general get, post and put take as arguments.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.rest;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;

import jakarta.ws.rs.core.MediaType;

import java.io.InputStream;
import java.net.URL;

/**
 * The REST calls the services make. Every call returns a 2xx response or throws.
 */
public interface IRestClient
{
	/**
	 * Only this method takes its headers as varargs, so a caller can pass none; all the others
	 * take an array.
	 */
	public IRestResponse getJson(URL url, Header... headers) throws InvalidResponseException;

	public IRestResponse getBinary(URL url, Header[] headers) throws InvalidResponseException;

	public IRestResponse getPlainText(URL url, Header[] headers) throws InvalidResponseException;

	/**
	 * reqType is the type of what is sent and acceptType the type asked for in the reply.
	 */
	public IRestResponse get(URL url, Header[] headers, MediaType reqType, MediaType acceptType)
			throws InvalidResponseException;

	public IRestResponse postJson(URL url, Header[] headers, String body) throws InvalidResponseException;

	public IRestResponse post(URL url, Header[] headers, Object body, MediaType reqType, MediaType acceptType)
			throws InvalidResponseException;

	public IRestResponse putJson(URL url, Header[] headers, String reqBody) throws InvalidResponseException;

	public IRestResponse putBinaryStream(URL url, Header[] headers, InputStream reqBody)
			throws InvalidResponseException;

	/**
	 * Sends no request body; only the reply is read, as plain text.
	 */
	public IRestResponse putPlainTxtResponse(URL url, Header[] headers) throws InvalidResponseException;

	public IRestResponse postPlainTxtResponse(URL url, Header[] headers, String reqBody)
			throws InvalidResponseException;

	public IRestResponse put(URL url, Header[] headers, Object reqBody, MediaType reqType, MediaType acceptType)
			throws InvalidResponseException;

	public IRestResponse head(URL url, Header[] headers) throws InvalidResponseException;

	public IRestResponse delete(URL url, Header[] headers) throws InvalidResponseException;

	/**
	 * Applies the success check to a response the caller already holds, throwing
	 * InvalidResponseException when it fails.
	 */
	public void validateResponse(IRestResponse response) throws InvalidResponseException;
}
