package com.ibm.zexplorer.rseapi.sdk.internal.rest;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

/**
 * A {@link JavaxRestClient} that trusts every certificate and accepts every host name. Used when
 * RSEAPI.setAcceptAllCertificates(true) is set. The super constructor calls both hooks, so they
 * read no field of this class.
 */
public class AllowAllJavaxRestClient extends JavaxRestClient
{

	public AllowAllJavaxRestClient() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException
	{
		super();
	}

	@Override
	protected X509TrustManager getTrustManager()
	{
		return new X509TrustManager()
		{
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType)
			{
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType)
			{
			}

			@Override
			public X509Certificate[] getAcceptedIssuers()
			{
				return new X509Certificate[0];
			}
		};
	}

	@Override
	protected HostnameVerifier getHostnameVerifier()
	{
		return (hostname, session) -> true;
	}
}
