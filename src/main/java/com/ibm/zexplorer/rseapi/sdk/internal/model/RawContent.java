/*
 * Pairs an input stream of content with its entity tag, both fixed at construction.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IRawContent;

import java.io.InputStream;

public class RawContent extends AbstractModelObject implements IRawContent {
	private InputStream in;
	private String eTag; 
	
	public RawContent(InputStream stream, String eTag)
	{
		in = stream;
		this.eTag = eTag;
	}

	public InputStream getInputStream()
	{
		// Each call returns the same stream object, so data one caller reads is gone for the next.
		return in;
	}
	
	@Override
	public String getETag() {
		return this.eTag;
	}
}
