package com.ibm.zexplorer.rseapi.sdk.internal.model;

/**
 * <p>{@link Credential} derived class representing a new credential.
 * </p>
 * <p>The constructor is private. Use the {@link Builder} for this class.</p>
 */ 
public class NewCredential extends Credential implements INewCredential {
 
	/**
	 * Builder class for constructing a {@link NewCredential} object.
	 */
	public static class Builder extends Credential.Builder{
		private char [] newPassword = null;
		/**
		 * These overrides return NewCredential.Builder so setNewPassword can still be chained
		 * after them.
		 */
		@Override
		public NewCredential.Builder setUserid(String userid){
			super.setUserid(userid);
			return this;
		}
		@Override
		public NewCredential.Builder setPassword( char[] password){
			super.setPassword(password);
			return this;
		}
		
		/**
		 * Sets the new password.
		 * @param newPassword the new password
		 * 				
		 * @return {@link NewCredential.Builder}
		 */
		public NewCredential.Builder setNewPassword( char[] newPassword){
			this.newPassword = newPassword;
			return this;
		}
		@Override
		public INewCredential build(){
			// Runs inside the nested builder, so it can reach the private constructor. Unset
			// fields arrive as "" or null.
			NewCredential cred = new NewCredential(this.userid, this.password, this.newPassword);
			// INewCredential.class only types the result; the same instance is returned with its
			// transformer attached.
			return super.build(INewCredential.class, cred);
		}
	}
	
	
	// Fields:
	private transient char[] newpassword = null; // char[] instead of string so that the password data is more volatile.
	
	
	@Override
	public char[] getnewpassword(){
		return this.newpassword;
	}
	
	/**
	 * NewCredential constructor---use the {@link NewCredential.Builder}.
	 */
	private NewCredential(String userId, char [] password, char [] newPassword){
		// newPassword is kept by reference, like the password in Credential.
		super(userId, password);
		this.newpassword = newPassword;
	}

}
