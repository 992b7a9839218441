/*
 * Command output whose standard out and error arrive as lists of lines. The builder parses JSON
 * with a plain CustomPropertyNamingStrategy, and the list accessors forward to the nested
 * PrettyOutput.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.internal.model.json.CustomPropertyNamingStrategy;
import com.ibm.zexplorer.rseapi.sdk.model.IPrettyCommandOutput;

import java.util.List;

public class PrettyCommandOutput extends CommandOutput implements IPrettyCommandOutput {
	
	/**
	 * The PrettyOutput type gives the parser list-valued stdout and stderr fields to fill.
	 */
	private PrettyOutput output;
	
	public static class Builder extends AbstractModelObject.Builder {
		private String json;

		public Builder setStr(String str)
		{
			this.json = str;
			return this;
		}

		public PrettyCommandOutput build()
		{

			PrettyCommandOutput output = new PrettyCommandOutput();
			output = super.build(PrettyCommandOutput.class, output, json, new CustomPropertyNamingStrategy());
			return output;
		}
	}

	@Override
	public PrettyOutput getOutput(){
		return this.output;
	}
	
	public List<String> getStdOutAsList(){
		// Both list accessors go through getOutput, so a result without an output object throws
		// NullPointerException here.
		return this.getOutput().getStdOutAsList();
	}
	
	public List<String> getStdErrorAsList(){
		return this.getOutput().getStdErrorAsList();	
	}
}
