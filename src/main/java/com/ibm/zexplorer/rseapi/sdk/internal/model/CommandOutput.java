/*
 * Holds the result of a command run: standard output and error, reached through a nested Output
 * object, plus the path, the exit code kept as a string, and the invocation text. The nested
 * Builder takes a JSON string and hands it, with a CustomPropertyNamingStrategy, to the inherited
 * build, and the object that build returns replaces the fresh instance.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.internal.model.json.CustomPropertyNamingStrategy;
import com.ibm.zexplorer.rseapi.sdk.model.ICommandOutput;

public class CommandOutput extends AbstractModelObject implements ICommandOutput{
	protected Output output;
	private String path;
	private String exit_code;
	
	private String invocation;
	
	/**
     * Builder to instantiate a CommandOutput instance.
    */
    public static class Builder extends AbstractModelObject.Builder {
    	private String json;
    	
    	public Builder setStr(String json) {
    		this.json = json;
    		return this;
    	}
    	
    	public CommandOutput build() {
            CommandOutput output = new CommandOutput();
            output = super.build(CommandOutput.class, output, json, new CustomPropertyNamingStrategy());
            return output;
        }
    }
    
	@Override
	public String getStdOut() {
		// Reads through the output field, so output must be set before this method or getStdErr is
		// called.
		return getOutput().getStdout();
	}

	@Override
	public String getStdErr() {
		return getOutput().getStderr();
	}

	public Output getOutput() {
		return output;
	}

	@Override
	public String getExit_code() {
		return exit_code;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getInvocation() {
		return invocation;
	}
}
