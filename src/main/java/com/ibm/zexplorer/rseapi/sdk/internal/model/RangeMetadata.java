package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IRangeMetadata;

/**
 * The range of a paged listing, as the server gives it in the Range-Offset and Range-Total-Count
 * response headers.
 */
public class RangeMetadata implements IRangeMetadata {

	private int rangeOffset;
	private int resultTotal;

	@Override
	public int getRangeOffset() {
		return rangeOffset;
	}

	public void setRangeOffset(int rangeOffset) {
		this.rangeOffset = rangeOffset;
	}

	@Override
	public int getResultTotal() {
		return resultTotal;
	}

	public void setResultTotal(int resultTotal) {
		this.resultTotal = resultTotal;
	}
}
