/*
 * Exercises the SDK's authentication, server-information, token-file, certificate and
 * error-mapping paths. Most tests run against the shared server that StandIn starts once per run,
 * and a few start extra servers with an older version or a keystore. Tests log in through
 * StandIn.login or the service and then use the returned ISession: later calls read its token and
 * base URL, and logout clears them. Tests that change process-wide state (System.out, the default
 * Locale, a system property, the accept-all-certificates switch) restore it in finally blocks, so
 * later tests see the defaults. The validate helper feeds validateResponse a hand-built
 * IRestResponse, so status mapping is checked without any network round trip.
 */
package com.ibm.zexplorer.rseapi.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.zexplorer.rseapi.sdk.exceptions.BadRequestException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ForbiddenRequestException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.InternalServerErrorException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.LocalizedIOException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.UnauthorizedRequestException;
import com.ibm.zexplorer.rseapi.sdk.internal.model.Token;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.internal.util.TokenManager;
import com.ibm.zexplorer.rseapi.sdk.model.IServerInformation;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.IToken;
import com.ibm.zexplorer.rseapi.sdk.services.IAuthenticateService;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStoreException;
import java.util.Locale;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Jobs J1-J9: the program, sessions, server details, the token file and certificates.
 */
class SessionsTest {

	/**
	 * Every test goes through this one service instance, so refresh, logout and renew act on
	 * sessions made in the same test.
	 */
	private final IAuthenticateService auth = RSEAPI.authenticateService();

	@Test
	void mainPrintsTheVersion() {
		// The real stream is saved so the finally block can restore it even if main throws;
		// otherwise every later test's printing would land in this buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The autoflush flag pushes each println straight into the buffer, so nothing is left
		// inside the PrintStream when the buffer is read.
		System.setOut(new PrintStream(printed, true));
		try {
			RSEAPI.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// trim drops the line separator that println adds, so the comparison does not depend on
		// the platform's line ending.
		assertEquals("RSE API SDK Version 1.0.9", printed.toString().trim());
	}

	@Test
	@SuppressWarnings("deprecation")
	void loginWithPassword() {
		ISession session = auth.login(StandIn.url(), StandIn.USER, StandIn.PASSWORD);
		assertEquals(StandIn.USER, session.getToken().getUserId());
		assertFalse(session.getToken().isExpired());
		// The version comes from the server information fetched during login; the toString check
		// below expects the session to serialize it as a JSON object holding its three number
		// fields.
		assertEquals("1.2.2", session.getServerInfo().getRseapi_version().toString());
		assertFalse(session.getPasswordExpiryInfo().getExpiration().isEmpty());
		assertTrue(session.toString().contains("\"rseapi_version\":{\"_majorVersion\":1,\"_minorVersion\":2,\"_patchLevel\":2"));

		// The lowercase id still logs in as StandIn.USER because AuthArea trims and upper-cases
		// the user id before the lookup, and each login draws a fresh random token, so the two
		// token strings differ.
		ISession other = auth.login(StandIn.url(), "ibmuser", StandIn.PASSWORD.toCharArray());
		assertEquals(StandIn.USER, other.getToken().getUserId());
		assertNotEquals(session.getToken().getTokenStr(), other.getToken().getTokenStr());

		// A wrong password makes the server answer 401, which the client turns into
		// UnauthorizedRequestException.
		assertThrows(UnauthorizedRequestException.class,
				() -> auth.login(StandIn.url(), StandIn.USER, "WRONG".toCharArray()));
	}

	@Test
	void loginWithToken() {
		ISession session = StandIn.login();
		// The trailing slash checks that a base URL ending in "/" still works. The test expects no
		// password-expiry info after a token login, unlike the password login above.
		ISession again = auth.login(StandIn.url() + "/", session.getToken().getTokenStr());
		assertEquals(StandIn.USER, again.getToken().getUserId());
		assertNotNull(again.getServerInfo());
		assertNull(again.getPasswordExpiryInfo());
		// An unknown token is not in the server's token map, so the login is refused with 401.
		assertThrows(UnauthorizedRequestException.class, () -> auth.login(StandIn.url(), "Bearer unknown"));
	}

	@Test
	void queryToken() {
		IToken token = auth.query(StandIn.url(), StandIn.login().getToken().getTokenStr());
		assertEquals(StandIn.USER, token.getUserId());
		assertFalse(token.getDomain().isEmpty());
		assertFalse(token.getCreation().isEmpty());
		assertFalse(token.isExpired());
		// AuthArea formats dates with TOKEN_DATE in English. Under a German default locale,
		// isExpired must still parse that expiration; if it could not, the token would count as
		// expired and the assertion would fail. The saved locale is put back in finally.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertFalse(StandIn.login().getToken().isExpired());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void refreshLogoutAndRenew() {
		ISession session = StandIn.login();
		String old = session.getToken().getTokenStr();
		// refresh replaces the token inside the same session object. AuthArea removes the old
		// token when it issues the new one, so a query with the old string then fails with 401.
		auth.refresh(session);
		String renewed = session.getToken().getTokenStr();
		assertNotEquals(old, renewed);
		// The auth header must equal the new token, so the header is updated in place and not left
		// at its login value.
		assertEquals(renewed, session.getAuthHeader());
		assertThrows(UnauthorizedRequestException.class, () -> auth.query(StandIn.url(), old));

		// logout clears the session's token and base URL, so a later refresh on the same session
		// is rejected with IllegalArgumentException.
		auth.logout(session);
		assertNull(session.getToken());
		assertNull(session.getBaseURL());
		assertThrows(UnauthorizedRequestException.class, () -> auth.query(StandIn.url(), renewed));
		assertThrows(IllegalArgumentException.class, () -> auth.refresh(session));

		ISession first = StandIn.login();
		String firstToken = first.getToken().getTokenStr();
		// renew logs out the given session first, which nulls its token and makes the server
		// forget it, and then returns a new session from a password login.
		ISession second = auth.renew(Optional.of(first), StandIn.url(), StandIn.USER, StandIn.PASSWORD);
		assertNull(first.getToken());
		assertThrows(UnauthorizedRequestException.class, () -> auth.query(StandIn.url(), firstToken));
		assertEquals(StandIn.USER, auth.query(StandIn.url(), second.getToken().getTokenStr()).getUserId());
	}

	@Test
	@SuppressWarnings("deprecation")
	void changePassword() {
		String url = StandIn.url();
		// PWUSER starts with password OLDPW. changePassword logs in sending a new password, which
		// AuthArea stores before issuing the token, so the old password fails at once.
		ISession session = auth.changePassword(url, "PWUSER", "OLDPW".toCharArray(), "NEWPW".toCharArray());
		assertEquals("PWUSER", session.getToken().getUserId());
		auth.login(url, "PWUSER", "NEWPW".toCharArray());
		assertThrows(UnauthorizedRequestException.class, () -> auth.login(url, "PWUSER", "OLDPW".toCharArray()));

		// The second form takes String passwords plus an auth header and changes the password
		// back. This leaves PWUSER as it was for any later test on the shared server.
		auth.changePassword(url, "PWUSER", "NEWPW", "OLDPW", session.getAuthHeader());
		auth.login(url, "PWUSER", "OLDPW".toCharArray());
		assertThrows(UnauthorizedRequestException.class, () -> auth.login(url, "PWUSER", "NEWPW".toCharArray()));
	}

	@Test
	void serverDetailsAndVersionGate() {
		IServerInformation byUrl = RSEAPI.infoService().getServerDetails(StandIn.url());
		// StandIn starts servers with port 0, so the real port is picked at startup; the details
		// must report the port actually bound.
		assertEquals(String.valueOf(StandIn.server().port()), byUrl.getRseapi_port());
		IServerInformation bySession = RSEAPI.infoService().getServerDetails(StandIn.login());
		assertEquals(byUrl.getRseapi_version(), bySession.getRseapi_version());
		assertEquals(2, bySession.getZos_version().getMajorVersion());

		// A server reporting version 1.0.6 is too old for refresh. The call throws, the session
		// keeps its token, and the server still accepts that token, so the refresh was never
		// carried out.
		StandInServer old = StandIn.start("rseapi.version", "1.0.6");
		try {
			ISession session = auth.login(old.baseUrl(), StandIn.USER, StandIn.PASSWORD.toCharArray());
			String token = session.getToken().getTokenStr();
			assertThrows(UnsupportedOperationException.class, () -> auth.refresh(session));
			assertEquals(token, session.getToken().getTokenStr());
			assertEquals(StandIn.USER, auth.query(old.baseUrl(), token).getUserId());
		} finally {
			// Stopped in finally so that a failed assertion does not leave the extra server
			// running.
			old.stop();
		}
	}

	@Test
	void tokenFile(@TempDir Path dir) throws Exception {
		String token = StandIn.login().getToken().getTokenStr();
		// store writes the token to rseapi.token in the temporary folder. A new TokenManager with
		// the same folder and name must load the identical string, and getTokenStr then returns it
		// for the login below.
		new TokenManager(Optional.of(dir.toString()), Optional.of("rseapi.token")).store(token);
		TokenManager loaded = new TokenManager(Optional.of(dir.toString()), Optional.of("rseapi.token"));
		assertEquals(token, loaded.load());
		assertEquals(StandIn.USER, auth.login(StandIn.url(), loaded.getTokenStr()).getToken().getUserId());
	}

	@Test
	void acceptAllCertificates(@TempDir Path dir) throws Exception {
		File keystore = dir.resolve("standin.p12").toFile();
		// The JDK's keytool makes a self-signed RSA key for CN=localhost, valid for two days, so
		// the HTTPS server below presents a certificate that the default trust store does not
		// accept.
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret")
				.inheritIO().start();
		// Exit code 0 is required; without it the keystore file may not exist and the server below
		// could not start.
		assertEquals(0, keytool.waitFor());
		StandInServer https = StandIn.start("rseapi.keystore", keystore.getPath(), "rseapi.keystorePassword", "secret");
		try {
			assertTrue(https.baseUrl().startsWith("https:"));
			// With accept-all off, the TLS handshake fails and the SDK reports the failure as
			// InvalidResponseException.
			assertThrows(InvalidResponseException.class,
					() -> auth.login(https.baseUrl(), StandIn.USER, StandIn.PASSWORD.toCharArray()));
			RSEAPI.setAcceptAllCertificates(true);
			ISession session = auth.login(https.baseUrl(), StandIn.USER, StandIn.PASSWORD.toCharArray());
			assertEquals(StandIn.USER, session.getToken().getUserId());

			// An unknown trust store type makes building the default trust material fail. With
			// accept-all off, the SDK wraps the resulting KeyStoreException as the cause of
			// InvalidResponseException.
			System.setProperty("javax.net.ssl.trustStoreType", "NO-SUCH-TYPE");
			RSEAPI.setAcceptAllCertificates(false);
			InvalidResponseException unbuilt = assertThrows(InvalidResponseException.class,
					() -> auth.login(https.baseUrl(), StandIn.USER, StandIn.PASSWORD.toCharArray()));
			assertInstanceOf(KeyStoreException.class, unbuilt.getCause());
		} finally {
			// Both the property and the global switch outlive this test, so they are reset here or
			// they would change TLS for every later test.
			System.clearProperty("javax.net.ssl.trustStoreType");
			RSEAPI.setAcceptAllCertificates(false);
			https.stop();
		}
	}

	@Test
	void responsesMapToExceptions() {
		// Each of 400, 401, 403, 404 and 500 maps to its own subclass. 409 and 302 get the base
		// InvalidResponseException, whose message is the JSON body's message field, or the raw
		// body when it is not JSON. A 204 passes, so the helper returns null.
		assertInstanceOf(BadRequestException.class, validate(400, null));
		assertInstanceOf(UnauthorizedRequestException.class, validate(401, null));
		assertInstanceOf(ForbiddenRequestException.class, validate(403, null));
		assertInstanceOf(ResourceNotFoundException.class, validate(404, null));
		assertInstanceOf(InternalServerErrorException.class, validate(500, null));
		InvalidResponseException conflict = validate(409, "{\"message\":\"in use\"}");
		assertEquals(InvalidResponseException.class, conflict.getClass());
		assertEquals("in use", conflict.getMessage());
		assertEquals(409, conflict.getResponse().getStatus());
		assertEquals("not json", validate(302, "not json").getMessage());
		assertNull(validate(204, null));
	}

	/** Runs validateResponse on a response with this status and body, and gives what it threw. */
	private InvalidResponseException validate(int status, String body) {
		// Only getStatus, hasEntity and readEntity carry the test's data. readEntity casts the
		// body string, so it works only when String is the class asked for.
		IRestResponse response = new IRestResponse() {
			public int getStatus() {
				return status;
			}

			public String getHeaderString(String name) {
				return null;
			}

			public void close() {
			}

			public boolean bufferEntity() {
				return false;
			}

			public <T> T readEntity(Class<T> clazz, Annotation[] annotation) {
				return readEntity(clazz);
			}

			public <T> T readEntity(Class<T> clazz) {
				return clazz.cast(body);
			}

			public String getDataMediaType() {
				return "json";
			}

			public String getReason() {
				return "reason";
			}

			public boolean hasEntity() {
				return body != null;
			}
		};
		try {
			// Returning null means validateResponse accepted the response; any
			// InvalidResponseException subclass is caught and handed back for the caller's type
			// checks.
			RestClientProvider.getRestClient().validateResponse(response);
			return null;
		} catch (InvalidResponseException e) {
			return e;
		}
	}

	@Test
	void localizedMessages() {
		// The message must start with the message id and a space and must include the argument;
		// getLocalizedMessage must give the same text.
		LocalizedIOException e = new LocalizedIOException("CRRZR7002E", "/no/such/dir");
		assertTrue(e.getMessage().startsWith("CRRZR7002E "));
		assertTrue(e.getMessage().contains("/no/such/dir"));
		assertEquals(e.getMessage(), e.getLocalizedMessage());
	}

	@Test
	void expiredToken() {
		Token.Builder past = (Token.Builder) new Token.Builder().setDataType("json");
		// A past expiration counts as expired and a far-future one does not. An expiration that
		// cannot be parsed is also treated as expired.
		assertTrue(past.setTokenInfo("{\"expiration\":\"Mon Jan 01 10:00:00 UTC 2024\"}").build().isExpired());
		Token.Builder future = (Token.Builder) new Token.Builder().setDataType("json");
		assertFalse(future.setTokenInfo("{\"expiration\":\"Fri Jan 01 10:00:00 UTC 2100\"}").build().isExpired());
		Token.Builder broken = (Token.Builder) new Token.Builder().setDataType("json");
		assertTrue(broken.setTokenInfo("{\"expiration\":\"tomorrow\"}").build().isExpired());
	}
}
