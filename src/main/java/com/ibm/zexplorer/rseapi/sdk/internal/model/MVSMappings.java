/*
 * Holds the file system mappings plus a default encoding, parsed from JSON through a chained
 * builder.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSFileSystemMapping;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMappings;

public class MVSMappings extends AbstractModelObject implements IMVSMappings {

    /**
     * getMappings returns this same array typed as the interface, so every caller shares it.
     */
    private MVSFileSystemMapping[] mappings;
    
    /**
     * The JSON key contains a dot, which a Java field name cannot, so the annotation binds that
     * key to this field.
     */
    @JsonProperty("default.encoding")
	private String defaultEncoding;

	@Override
    public IMVSFileSystemMapping[] getMappings() {
		return mappings;
	}
    
    public String getDefaultEncoding() {
		return defaultEncoding;
	}

	public static final class Builder extends AbstractModelObject.Builder {

		private String json;

		public Builder setStr(String json) {
			this.json = json;
			return this;
		}

		public MVSMappings build() {

			MVSMappings mappingImpl = new MVSMappings();
			mappingImpl = super.build(MVSMappings.class, mappingImpl, json);
			return mappingImpl;
		}
	}
}
