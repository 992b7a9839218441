/*
 * Sends HTTP GET, POST, PUT, HEAD and DELETE calls through one Jakarta REST client. That client is
 * built at construction with the platform's default trust store, the default hostname verifier and
 * connect and read timeouts taken from RSEAPI. Each verb method rejects a null URL and logs the
 * request at FINE, leaving out the authorization header and any body containing "password". It
 * then builds the request with prepareRequest and wraps transport failures in
 * InvalidResponseException. Every response passes through buildIResponse, which wraps it in
 * RestResponse and runs validateResponse, so a response is returned only when its status is 2xx.
 * The convenience methods just fix the request and accept media types.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.rest;

import com.ibm.zexplorer.rseapi.sdk.exceptions.BadRequestException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ForbiddenRequestException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.InternalServerErrorException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.UnauthorizedRequestException;
import com.ibm.zexplorer.rseapi.sdk.internal.services.IRseAPIConstants;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation.Builder;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaxRestClient implements IRestClient
{
	/**
	 * Built once in the constructor and shared by every request this instance sends.
	 */
	private Client client;
	private TrustManagerFactory tmf;
	private X509TrustManager x509tm = null;
	private HostnameVerifier hostNameVerifier;

	private static final String RESPONSE_MESSAGE = "message";
	private static final String RESPONSE_VALIDATION = "validation";

	/**
	 * The order matters: the trust manager factory must be initialized before getTrustManager
	 * reads it, and the SSL context must be ready before it is handed to the client builder.
	 */
	public JavaxRestClient() throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException
	{
		tmf = TrustManagerFactory.getInstance(TrustManagerFactory
				.getDefaultAlgorithm());
		// This runs inside the constructor, so an override of getHostnameVerifier cannot rely on
		// fields of its own subclass being set yet.
		hostNameVerifier = getHostnameVerifier();
		final SSLContext sslContext = SSLContext.getInstance("TLS");
		// A null KeyStore makes the factory load the platform's default trust material.
		// getTrustManagers throws if the factory was never initialized, so this call has to come
		// before getTrustManager.
		tmf.init((KeyStore) null);
		x509tm = getTrustManager();
		// Only the X509 trust manager picked above is installed, together with a fresh
		// SecureRandom.
		sslContext.init(null, new TrustManager[]
			{x509tm}, new SecureRandom());
		// The timeouts are read from RSEAPI once, here, so later changes there do not affect a
		// client that is already built.
		client = ClientBuilder.newBuilder().hostnameVerifier(hostNameVerifier).
		connectTimeout(RSEAPI.getConnectTimeout(), TimeUnit.MILLISECONDS).
		readTimeout(RSEAPI.getReadTimeout(), TimeUnit.MILLISECONDS).
		sslContext(sslContext)
				.build();
	}
	
	/**
	 * Returns the first X509TrustManager the initialized factory offers, or null if it offers
	 * none; protected so a subclass can supply its own.
	 */
	protected X509TrustManager getTrustManager() 
	{
		TrustManager[] arr = tmf.getTrustManagers();
		for (TrustManager tm : arr) 
		{
			if (tm instanceof X509TrustManager) 
			{
				return (X509TrustManager)tm;
			}
		}
		return null;
	}

	/**
	 * Each of these shortcuts passes JSON as the request type and varies only the Accept type:
	 * JSON here, octet-stream for binary, plain text below.
	 */
	@Override
	public IRestResponse getJson(URL url, Header[] headers)
			throws InvalidResponseException
	{
		return get(url, headers, MediaType.APPLICATION_JSON_TYPE,
				MediaType.APPLICATION_JSON_TYPE);
	}

	@Override
	public IRestResponse getBinary(URL url, Header[] headers)
			throws InvalidResponseException
	{
		return get(url, headers, MediaType.APPLICATION_JSON_TYPE,
				MediaType.APPLICATION_OCTET_STREAM_TYPE);
	}

	@Override
	public IRestResponse getPlainText(URL url, Header[] headers)
			throws InvalidResponseException
	{
		return get(url, headers, MediaType.APPLICATION_JSON_TYPE,
				MediaType.TEXT_PLAIN_TYPE);
	}

	@Override
	public IRestResponse get(URL url, Header[] headers, MediaType reqType,
			MediaType acceptType) throws InvalidResponseException
	{
		// Every verb method repeats this guard: it logs at SEVERE, then throws an
		// IllegalArgumentException that carries no message.
		if (url == null)
		{
			if (IRseAPIConstants.LOGGER.isLoggable(Level.SEVERE))
			{
				IRseAPIConstants.LOGGER
						.severe("[ERROR] URL cannot be null.");
			}
			throw new IllegalArgumentException();
		}
		// Checking the level first avoids building the log string when FINE is off.
		if (IRseAPIConstants.LOGGER.isLoggable(Level.FINE))
		{
			String logMsg = getLogMessage(url, headers, "");
			IRseAPIConstants.LOGGER.fine("[REQUEST][GET]"
					+ logMsg);
		}
		Builder builder = prepareRequest(url, headers, reqType, acceptType);
		Response response;
		try
		{
			response = builder.get();
		} catch (ProcessingException e)
		{
			// The wrapper is given the ProcessingException's cause, not the ProcessingException
			// itself.
			throw new InvalidResponseException(e.getCause());
		}
		// A non-2xx status makes this call throw, so reaching the return means the request
		// succeeded.
		return buildIResponse(response);
	}

	@Override
	public IRestResponse postJson(URL url, Header[] headers, String body)
			throws InvalidResponseException
	{
		return post(url, headers, body, MediaType.APPLICATION_JSON_TYPE,
				MediaType.APPLICATION_JSON_TYPE);
	}

	/**
	 * The body is taken as an Object; prepareContent pairs it with reqType, which becomes the
	 * Content-Type header that is sent.
	 */
	@Override
	public IRestResponse post(URL url, Header[] headers, Object body,
			MediaType reqType, MediaType acceptType)
			throws InvalidResponseException
	{
		if (url == null)
		{
			if (IRseAPIConstants.LOGGER.isLoggable(Level.SEVERE))
			{
				IRseAPIConstants.LOGGER
						.severe("[ERROR] URL cannot be null.");
			}
			throw new IllegalArgumentException();
		}
		if (IRseAPIConstants.LOGGER.isLoggable(Level.FINE))
		{
			String logMsg = getLogMessage(url, headers, body);
			IRseAPIConstants.LOGGER.fine("[REQUEST][POST]"
					+ logMsg);
		}
		Builder builder = prepareRequest(url, headers, reqType, acceptType);
		Entity<?> entity = prepareContent(body, reqType);
		Response response;
		try
		{
			response = builder.post(entity);
		} catch (ProcessingException e)
		{
			throw new InvalidResponseException(e.getCause());
		}
		return buildIResponse(response);
	}

	@Override
	public IRestResponse putJson(URL url, Header[] headers, String reqBody)
			throws InvalidResponseException
	{
		return put(url, headers, reqBody, MediaType.APPLICATION_JSON_TYPE,
				MediaType.APPLICATION_JSON_TYPE);
	}

	/**
	 * The stream is sent as application/octet-stream, and the server's answer is expected as JSON.
	 */
	@Override
	public IRestResponse putBinaryStream(URL url, Header[] headers,
			InputStream reqBody) throws InvalidResponseException
	{
		return put(url, headers, reqBody, MediaType.APPLICATION_OCTET_STREAM_TYPE, MediaType.APPLICATION_JSON_TYPE);
	}

	@Override
	public IRestResponse putPlainTxtResponse(URL url, Header[] headers) throws InvalidResponseException
	{
		// Sends an empty string as a JSON body and asks for a plain-text reply.
		return put(url, headers, "", MediaType.APPLICATION_JSON_TYPE, MediaType.TEXT_PLAIN_TYPE);
	}
	
	@Override
	public IRestResponse postPlainTxtResponse(URL url, Header[] headers, String reqBody) throws InvalidResponseException
	{
		return post(url, headers, reqBody, MediaType.APPLICATION_JSON_TYPE, MediaType.TEXT_PLAIN_TYPE);
	}

	@Override
	public IRestResponse put(URL url, Header[] headers, Object reqBody,
			MediaType reqType, MediaType acceptType)
			throws InvalidResponseException
	{
		if (url == null)
		{
			if (IRseAPIConstants.LOGGER.isLoggable(Level.SEVERE))
			{
				IRseAPIConstants.LOGGER
						.severe("[ERROR] URL cannot be null.");
			}
			throw new IllegalArgumentException();
		}
		if (IRseAPIConstants.LOGGER.isLoggable(Level.FINE))
		{
			String logMsg = getLogMessage(url, headers, reqBody);
			IRseAPIConstants.LOGGER.fine("[REQUEST][PUT]"
					+ logMsg);
		}

		Builder builder = prepareRequest(url, headers, reqType, acceptType);
		Entity<?> entity = prepareContent(reqBody, reqType);
		Response response;
		try
		{
			response = builder.put(entity);
		} catch (ProcessingException e)
		{
			throw new InvalidResponseException(e.getCause());
		}
		return buildIResponse(response);
	}

	/**
	 * HEAD and DELETE take no media type arguments; both always ask for JSON.
	 */
	@Override
	public IRestResponse head(URL url, Header[] headers) throws InvalidResponseException
	{
		if (url == null)
		{
			if (IRseAPIConstants.LOGGER.isLoggable(Level.SEVERE))
			{
				IRseAPIConstants.LOGGER.severe("[ERROR] URL cannot be null.");
			}
			throw new IllegalArgumentException();
		}
		if (IRseAPIConstants.LOGGER.isLoggable(Level.FINE))
		{
			String logMsg = getLogMessage(url, headers, "");
			IRseAPIConstants.LOGGER.fine("[REQUEST][HEAD]" + logMsg);
		}
		Builder builder = prepareRequest(url, headers, MediaType.APPLICATION_JSON_TYPE,
				MediaType.APPLICATION_JSON_TYPE);
		Response response;
		try
		{
			response = builder.head();
		}
		catch (ProcessingException e)
		{
			throw new InvalidResponseException(e.getCause());
		}
		return buildIResponse(response);
	}
	
	@Override
	public IRestResponse delete(URL url, Header[] headers) throws InvalidResponseException
	{
		if (url == null)
		{
			if (IRseAPIConstants.LOGGER.isLoggable(Level.SEVERE))
			{
				IRseAPIConstants.LOGGER.severe("[ERROR] URL cannot be null.");
			}
			throw new IllegalArgumentException();
		}
		if (IRseAPIConstants.LOGGER.isLoggable(Level.FINE))
		{
			String logMsg = getLogMessage(url, headers, "");
			IRseAPIConstants.LOGGER.fine("[REQUEST][DELETE]" + logMsg);
		}
		Builder builder = prepareRequest(url, headers, MediaType.APPLICATION_JSON_TYPE,
				MediaType.APPLICATION_JSON_TYPE);
		Response response;
		try
		{
			response = builder.delete();
		}
		catch (ProcessingException e)
		{
			throw new InvalidResponseException(e.getCause());
		}

		return buildIResponse(response);
	}

	/**
	 * Builds the text for a generic failure. For a JSON body, "message" wins over "validation":
	 * {"message":"a","validation":"b"} gives "a". A body that is not JSON, or a key whose value is
	 * not a string, makes JSONException return the raw text. JSON with neither key, or no entity
	 * at all, falls back to response.toString().
	 */
	private String readResponseMessage(IRestResponse response)
	{
		if (response.hasEntity())
		{
			String content = response.readEntity(String.class);
			try
			{
				JSONObject resp = new JSONObject(content);
				if (resp.has(RESPONSE_MESSAGE))
				{
					return resp.getString(RESPONSE_MESSAGE);
				}
				else if (resp.has(RESPONSE_VALIDATION))
				{
					return resp.getString(RESPONSE_VALIDATION);
				}
			}
			catch (JSONException e)
			{
				return content;
			}
		}
		return response.toString();
	}

	/**
	 * Statuses -1, 400, 401, 403, 404 and 500 each map to their own exception type, and 200 to 299
	 * return normally. Any other status, such as 302 or 503, becomes an InvalidResponseException.
	 * For example, a 503 with body {"message":"down"} gives the message "down".
	 */
	@Override
	public void validateResponse(IRestResponse response) throws InvalidResponseException
	{
		int status = response.getStatus();
		switch (status)
		{
		case -1:
			throw new InvalidResponseException("Unknown exception. Possibly caused by CORS, network failure or blocked " +
					"by the firewall.", response);
		case 400:
			throw new BadRequestException(response);
		case 401:
			throw new UnauthorizedRequestException(response);
		case 403:
			throw new ForbiddenRequestException(response);
		case 404:
			throw new ResourceNotFoundException(response);
		case 500:
			throw new InternalServerErrorException(response);
		default:
			if (status >= 200 && status <= 299)
			{
				return;
			}
			else
			{
				throw new InvalidResponseException(readResponseMessage(response), response);
			}
		}
	}

	/**
	 * Logs the raw response at FINE, wraps it through RestResponse.Builder, and validates the
	 * wrapper before returning it. Any failing status therefore surfaces as an exception from the
	 * verb method that sent the request.
	 */
	private IRestResponse buildIResponse(Response response)
			throws InvalidResponseException
	{
		if (IRseAPIConstants.LOGGER.isLoggable(Level.FINE))
		{
			IRseAPIConstants.LOGGER.fine("[RESPONSE] "
					+ response.toString());
		}
		IRestResponse rResponse = new RestResponse.Builder(response).build();
		validateResponse(rResponse);

		return rResponse;
	}

	private Entity<?> prepareContent(Object in, MediaType type)
	{
		// Entity.entity binds the body to the media type, and the client uses that type as the
		// request's Content-Type.
		return Entity.entity(in, type);
	}

	/**
	 * Sets only the Accept header from the media types. A null headers array is allowed, and
	 * headers are added in array order.
	 */
	private Builder prepareRequest(URL url, Header[] headers,
			MediaType reqMediaType, MediaType acceptMediaType)
	{
		Builder builder = client.target(url.toString()).request()
				.accept(acceptMediaType);
		if (headers != null)
		{
			for (Header header : headers)
			{

				// JAX-RS header() adds to existing values, so a key that appears twice is sent
				// with both values.
				builder.header(header.getKey(), header.getValue());
			}
		}
		return builder;

	}

	/**
	 * Builds the FINE log text. Headers named authorization, in any letter case, are skipped. The
	 * body is left out entirely whenever its text contains "password", so {"password":"x"} logs
	 * only the URL and headers. The empty-string bodies used by GET, HEAD and DELETE add no Body
	 * section.
	 */
	private String getLogMessage(URL url, Header[] headers, Object reqBody)
	{
		StringBuffer logMsg = new StringBuffer("[URL] ");
		logMsg.append(url.toString());
		logMsg.append("\n");

		// The Headers label is printed whenever the array is non-empty, even if every entry in it
		// is skipped.
		if (headers != null && headers.length > 0)
		{
			logMsg.append("[Headers] \n");

			for (Header header : headers)
			{
				if (!header.getKey().equalsIgnoreCase("authorization"))
				{
					logMsg.append(header.toString());
					logMsg.append("\n");
				}
			}
		}
		if (reqBody != null && !reqBody.toString().isEmpty())
		{
			String bodyText = reqBody.toString();
			if (bodyText.indexOf("password") == -1)
			{
				logMsg.append("[Body] \n");
				logMsg.append(reqBody);
			}
		}

		return logMsg.toString();
	}
	
	/**
	 * Returns the JVM-wide default verifier from HttpsURLConnection; protected so a subclass can
	 * return another, which the constructor then installs.
	 */
	protected HostnameVerifier getHostnameVerifier() 
	{
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}

}
