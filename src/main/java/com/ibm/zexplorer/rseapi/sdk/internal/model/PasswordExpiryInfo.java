package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IPasswordExpiryInfo;

/**
 * <p>Password expiration information object</p>
 */
public class PasswordExpiryInfo extends AbstractModelObject implements IPasswordExpiryInfo{
	
	/**
	 * @param expiration the expiration; a null value leaves it empty
	 * @param neverExpired whether the password never expires
	 */
	public PasswordExpiryInfo(String expiration, boolean neverExpired){
		
		// A null expiration keeps the "" default. Field initializers run before this body even
		// though they are declared below, so the value is not overwritten afterwards.
		if (expiration !=null)
			this.expiration = expiration;
		this.neverExpired = neverExpired;
	}
	
	@Override
	public String getExpiration(){
		return expiration;
	}
	
	/**
	 * Private, so default Jackson visibility does not expose it as a separate property next to
	 * isNeverExpired.
	 */
	private boolean getNeverExpired(){
		return neverExpired;
	}
	
	@Override
	public boolean isNeverExpired(){
		return getNeverExpired();
	}
	
	private String expiration = "";
	private boolean neverExpired;
}
