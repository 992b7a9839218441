package com.ibm.zexplorer.rseapi.sdk.internal.model;

/**
 * A user id and password credential.
 */
public class Credential extends AbstractModelObject implements ICredential{
	
	
	// Fields:
	private String userid = "";
	/**
	 * transient keeps the password out of Java serialization. The array is kept by reference, so
	 * the caller clearing it also clears it here.
	 */
	private transient char[] password = null; // char[] instead of string so that the password data is more volatile.
	
	/**
	 * Protected constructor. {@code Builder}s should be extended from the {@code Builder} class of this model object and finalized returning this class type.
	 * 
	 * @param userid
	 * @param password
	 */
	protected Credential (String userid, char[] password){
		this.userid = userid;
		this.password = password;
	}
	
	@Override
	public char[] getPassword(){
		return this.password;
	}

	@Override
	public String getUserid() {
		return this.userid;
	}
	/**
	 * The builder class for this object.
	 */
	public static class Builder extends AbstractModelObject.Builder{
		
		protected String userid = "";
		protected char[] password = null;
				
		/**
		 * The z/OS user id.
		 * @param userid z/OS user id
		 * @return {@link Credential.Builder}
		 */
		public Builder setUserid(String userid){
			this.userid = userid;
			return this;
		}
		/**
		 * The password corresponding to the z/OS user id.
		 * 
		 * @param password password
		 * 				 
		 * @return {@link Credential.Builder}
		 */
		public Builder setPassword( char[] password){
			this.password = password;
			return this;
		}
		
		/**
		 * Fields never set default to an empty user id and a null password. super.build only
		 * attaches the transformer and returns the same instance.
		 */
		public ICredential build(){
			Credential c = new Credential(userid, password);
			c = super.build(Credential.class, c);
			return c;
		}
	}
	
}
