/*
 * Builds its message on demand: the message id is looked up in a resource bundle and the found
 * text is formatted with the stored parameters, using the US locale for getMessage and the default
 * locale for getLocalizedMessage.
 */
package com.ibm.zexplorer.rseapi.sdk.exceptions;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Exception with Message and MessageID
 */
public class LocalizedIOException extends IOException {
	
	private static final String SDK_MESSAGES_PROPERTIES = "com.ibm.zexplorer.rseapi.sdk.messages.SDKMessages";


	private String messageId = "";
	private String[] messageParams = new String[0]; 
	
		
	/**
	 * An explicit null array is replaced by an empty one; no IOException text is set, so an empty
	 * id yields a null message from both getters.
	 */
	public LocalizedIOException( String messageId, String... parms) {
		this.messageId = messageId;	
		if ( parms != null )
			this.messageParams = parms;
		else
			this.messageParams = new String[0]; 
	}

	/**
	 * @return the messageId
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * @return the messageParams
	 */
	public String[] getMessageParams() {
		return messageParams;
	}

	@Override
	public String getMessage() {
		if (this.messageId.isEmpty())
			return super.getMessage();
		
		ResourceBundle msgBundle = ResourceBundle.getBundle(SDK_MESSAGES_PROPERTIES, Locale.US);
		String msg = messageId + " " + msgBundle.getString(messageId); 
	
		// The String[] spreads into the format arguments, e.g. id X1 with bundle text "Cannot open
		// %s" and params {"A.B"} gives "X1 Cannot open A.B".
		return String.format(msg, messageParams);
	}
	
	@Override
	public String getLocalizedMessage() {
		if (this.messageId.isEmpty())
			return super.getMessage();
		
		ResourceBundle msgBundle = ResourceBundle.getBundle(SDK_MESSAGES_PROPERTIES);
		String msg = messageId + " " + msgBundle.getString(messageId); 
	
		return String.format(msg, messageParams);
	}

}
