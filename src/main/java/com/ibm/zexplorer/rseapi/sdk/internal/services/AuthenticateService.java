/*
 * Authenticates against the server's /auth endpoints and turns the results into sessions. Password
 * login and password change post JSON credentials to the login path. createSession then takes the
 * bearer token from the authorization response header, queries its details, fetches server
 * information through the info service and records the password expiry headers. Token login skips
 * the post and only checks that the token is not expired. Refresh and logout send the session's
 * current token as the auth header and update that session object in place, so they expect the
 * internal Session implementation.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.internal.model.Credential;
import com.ibm.zexplorer.rseapi.sdk.internal.model.ICredential;
import com.ibm.zexplorer.rseapi.sdk.internal.model.INewCredential;
import com.ibm.zexplorer.rseapi.sdk.internal.model.NewCredential;
import com.ibm.zexplorer.rseapi.sdk.internal.model.PasswordExpiryInfo;
import com.ibm.zexplorer.rseapi.sdk.internal.model.Session;
import com.ibm.zexplorer.rseapi.sdk.internal.model.Token;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Header;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.model.IPasswordExpiryInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IServerInformation;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.IToken;
import com.ibm.zexplorer.rseapi.sdk.services.IAuthenticateService;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import jakarta.ws.rs.core.MediaType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Optional;

/**
 * API's for Authenticate service.
 */
public class AuthenticateService extends RseApiV1 implements IAuthenticateService {
	/**
	 * Path segment shared by every call in this class; getUrl appends one of the function paths
	 * below to it, e.g. "/auth" + "/login".
	 */
	private static String method = "/auth";

	private static String login = "/login";

	private static String query = "/query";

	private static String logout = "/logout";

	private static String refreshToken = "/refreshToken";

	@Override
	@Deprecated
	public ISession login(String baseURL, String userName, String password) throws InvalidResponseException {
		// Delegates to the char[] overload, so both forms send the same request.
		return login(baseURL, userName, password.toCharArray());
	}

	@Override
	public ISession login(String baseURL, String userName, char[] password) throws InvalidResponseException {

		Credential.Builder cBuilder = new Credential.Builder().setDataType(MediaType.APPLICATION_JSON_TYPE.getSubtype());
		ICredential cred = cBuilder.setUserid(userName).setPassword(password).build();

		ArrayList<Header> headers = new ArrayList<Header>();
		// Sent on every login request; createSession later reads the pass-expiration and
		// pass-never-expires headers from the response.
		headers.add(new Header("Pass-Expiration", "true"));

		IRestResponse response = getRestClient().postJson(getUrl(baseURL, method, login),
				headers.toArray(new Header[headers.size()]), cred.toString());

		// Drops the local reference to the credential once it has been serialized and sent.
		cred = null;

		return createSession(baseURL, response);
	}

	@Override
	public ISession login(String baseURL, String token) throws InvalidResponseException {
		// No credential is posted here; the given bearer token is queried and rejected if it has
		// already expired.
		return createSession(baseURL, token);
	}

	@Override
	@Deprecated
	public ISession changePassword(String baseURL, String userName, String password, String newPassword,
			String authHeader) throws InvalidResponseException {
		// Converts both passwords to char arrays and delegates to the char[] overload.
		return changePassword(baseURL, userName, password.toCharArray(), newPassword.toCharArray());
	}

	@Override
	public ISession changePassword(String baseURL, String userName, char[] password, char[] newPassword)
			throws InvalidResponseException {

		NewCredential.Builder cBuilder = new NewCredential.Builder().setDataType(MediaType.APPLICATION_JSON_TYPE.getSubtype());
		INewCredential cred = cBuilder.setUserid(userName).setPassword(password).setNewPassword(newPassword)
				.build();

		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(new Header("Pass-Expiration", "true"));

		// The new credential goes to the same login path as a normal login, and the response
		// becomes a session the same way.
		IRestResponse response = getRestClient().postJson(getUrl(baseURL, method, login),
				headers.toArray(new Header[headers.size()]), cred.toString());

		cred = null;

		return createSession(baseURL, response);
	}

	@Override
	public IToken query(String baseUrl, String tokenStr) throws InvalidResponseException {

		// Sends the token as the auth header and keeps the raw response body as the token info,
		// next to the token string itself.
		IRestResponse response = getRestClient().getJson(getUrl(baseUrl, method, query), new Header[] { Header.newAuthHeader(tokenStr) });

		String tokenInfo = response.readEntity(String.class);

		Token.Builder builder = new Token.Builder().setDataType(this.getResponseMediaType());
		return builder.setTokenInfo(tokenInfo).setToken(tokenStr).build();
	}

	@Override
	public ISession renew(Optional<ISession> session, String url, String userName, String password)
			throws InvalidResponseException {
		// terminate previous session if present.
		if (session.isPresent()) {
			// The old session is logged out first; the new login then uses the String-password
			// overload.
			logout(session.get());
		}
		return login(url, userName, password);
	}

	@Override
	public void refresh(ISession session) throws InvalidResponseException {
		// Rejects a null session, or one with no token, before any network call is made.
		if (session == null) {
			throw new IllegalArgumentException("Session argument can not be null.");
		} else if (session.getToken() == null) {
			throw new IllegalArgumentException("Session has already been logout.");
		}
		// Throws UnsupportedOperationException when the session's server reports a version below
		// 1.1.3.
		since(IRseAPIConstants.v1_1_3, session);

		String baseURL = session.getBaseURL();

		IRestResponse response = getRestClient().postJson(getUrl(baseURL, method, refreshToken),
				new Header[] { Header.newAuthHeader(session.getToken().getTokenStr()) }, "");

		// The refreshed bearer token comes back in the authorization header, not in the body.
		String bearer = response.getHeaderString("authorization");

		// Queries the new token so the session holds its details, then replaces the token and auth
		// header on the same session object; a session that is not a Session fails with
		// ClassCastException.
		IToken token = query(baseURL, bearer);

		((Session) session).setToken((Token) token);
		((Session) session).setAuthHeader(bearer);
	}

	@Override
	public ISession logout(ISession session) throws InvalidResponseException {

		// Posts with the current token first and only then marks the local session as logged out,
		// so a post that throws leaves the session unchanged.
		getRestClient().postJson(getUrl(session.getBaseURL(), method, logout),
				new Header[] { Header.newAuthHeader(session.getToken().getTokenStr()) }, "");
		((Session) session).logout();

		return session;
	}

	protected ISession createSession(String baseURL, IRestResponse response) {
		// Takes the bearer from the authorization header; it is used both for the token query and
		// as the session's stored auth header.
		String bearer = response.getHeaderString("authorization");

		IToken token = query(baseURL, bearer);

		IServerInformation serverDetails = RSEAPI.infoService().getServerDetails(baseURL);

		String passwdExpiration = response.getHeaderString("pass-expiration");
		// parseBoolean gives false when the header is missing or is anything other than "true" in
		// any letter case.
		boolean neverExpired = Boolean.parseBoolean(response.getHeaderString("pass-never-expires"));

		IPasswordExpiryInfo passwordExpiryInfo = new PasswordExpiryInfo(passwdExpiration, neverExpired);

		Session.Builder builder = new Session.Builder().setDataType(this.getResponseMediaType());
		return builder.setUrl(baseURL).setToken(token).setAuthHeader(bearer).setServer(serverDetails)
				.setPasswordExpiryInfo(passwordExpiryInfo).build();
	}

	protected ISession createSession(String baseURL, String bearer) {

		IToken token = query(baseURL, bearer);
		// Unlike password login, an expired token fails here before server details are fetched,
		// and no password expiry info is set on this session.
		if (token.isExpired()) {
			throw new IllegalArgumentException("Token is already expired");
		}
		IServerInformation serverDetails = RSEAPI.infoService().getServerDetails(baseURL);

		Session.Builder builder = new Session.Builder().setDataType(this.getResponseMediaType());
		return builder.setUrl(baseURL).setToken(token).setAuthHeader(bearer).setServer(serverDetails).build();
	}

	protected URL getUrl(String baseUrl, String method, String function) {
		try {
			// Joins the base from buildBaseUrl with the method and function paths, e.g. "/auth" +
			// "/refreshToken"; a malformed result is rethrown as an unchecked exception.
			return new URL(buildBaseUrl(baseUrl) + method + function);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
}
