package com.ibm.zexplorer.rseapi.sdk.internal.model;

public class EncodingConversion extends AbstractModelObject{
	private String srcEncoding;
	private String tgtEncoding;
	
	public String getSrcEncoding() {
		return srcEncoding;
	}

	public String getTgtEncoding() {
		return tgtEncoding;
	}

	/**
	 * Private, so instances come only from the Builder, which attaches the builder's transformer.
	 */
	private EncodingConversion(String srcEncoding, String tgtEncoding) {
		this.srcEncoding = srcEncoding;
		this.tgtEncoding = tgtEncoding;
	}
	
	public static class Builder extends AbstractModelObject.Builder {
		String src;
		String tgt;
		
		/**
		 * Sets the source encoding and the target encoding of the conversion.
		 * 
		 * @param srcE the source encoding
		 * @param tgtE the target encoding
		 */
		public Builder(String srcE, String tgtE) {
			src = srcE;
			tgt = tgtE;
		}
		
		/**
		 * Values are not checked: a null source or target encoding is kept as given.
		 */
		public EncodingConversion build() {
			EncodingConversion encoding = new EncodingConversion(src, tgt);
			return super.build(EncodingConversion.class, encoding);
		}
	}
}
