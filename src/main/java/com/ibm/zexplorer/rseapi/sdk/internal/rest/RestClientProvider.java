/*
 * Keeps one shared REST client and picks its type from a static flag set by setAcceptAll:
 * AllowAllJavaxRestClient when the flag is true, JavaxRestClient otherwise. getRestClient rebuilds
 * the cached client only when it is missing or of the wrong type. Any construction errors are
 * logged and rethrown as InvalidResponseException.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.rest;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.internal.services.IRseAPIConstants;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides Rest Client Instance.
 */
public class RestClientProvider
{
  private static IRestClient INSTANCE;
  private static boolean ACCEPT_ALL = false;
 
  public static IRestClient getRestClient()
  {
	  try
	  {
		if (ACCEPT_ALL)
		{
			// The type check lets a change to the flag take effect on the next call.
			if (INSTANCE == null || !(INSTANCE instanceof AllowAllJavaxRestClient))
			{
				INSTANCE = new AllowAllJavaxRestClient();
			}
		}
		else 
		{
			if (INSTANCE == null || (INSTANCE instanceof AllowAllJavaxRestClient))
			{
				INSTANCE = new JavaxRestClient();
			}
		}
	  }
	  catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e)
	  {
		  IRseAPIConstants.LOGGER.severe(e.getMessage());
		  throw new InvalidResponseException(e);
	  }
	  return INSTANCE;
  }
  
  /**
   * When true, an AllowAllJavaxRestClient is provided instead of the default client.
   * @param acceptAll
   */
  public static void setAcceptAll(boolean acceptAll)
  {
	  // Clients already returned keep their type; only later getRestClient calls see the change.
	  ACCEPT_ALL = acceptAll;
  }
}
