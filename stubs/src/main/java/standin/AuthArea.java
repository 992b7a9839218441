/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * /auth: checks users and passwords, issues a random bearer token per login, answers token
 * queries, refreshes tokens, logs out and changes passwords.
 */
public class AuthArea extends Area {

	static final DateTimeFormatter TOKEN_DATE = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy",
			Locale.ENGLISH);
	static final String BEARER = "Bearer ";
	/** How long a token is valid, and a password before it expires. */
	static final int TOKEN_HOURS = 8;
	static final int PASSWORD_DAYS = 90;

	private record User(String password, LocalDate changed) {
	}

	private record Token(String user, ZonedDateTime creation, ZonedDateTime expiration) {
	}

	private final Map<String, User> users = new ConcurrentHashMap<>();
	private final Map<String, Token> tokens = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	AuthArea(StandInServer server, String userSetting) {
		super(server);
		for (String pair : userSetting.split(",")) {
			int i = pair.indexOf(':');
			if (i > 0) {
				users.put(pair.substring(0, i).trim().toUpperCase(), new User(pair.substring(i + 1), LocalDate.now()));
			}
		}
	}

	@Override
	protected boolean open(Request request) {
		return "/login".equals(request.path);
	}

	/** The user a valid token (with or without "Bearer ") belongs to, or null. */
	public String userOf(String authorization) {
		Token token = authorization == null ? null : tokens.get(strip(authorization));
		if (token == null || token.expiration().isBefore(ZonedDateTime.now())) {
			return null;
		}
		return token.user();
	}

	private static String strip(String authorization) {
		return authorization.startsWith(BEARER) ? authorization.substring(BEARER.length()) : authorization;
	}

	@Override
	protected void handle(Request request) throws IOException {
		if (!"POST".equals(request.method) && !"GET".equals(request.method)) {
			return;
		}
		switch (request.path) {
		case "/login" -> login(request);
		case "/query" -> {
			Token token = tokens.get(strip(request.header("Authorization")));
			request.ok(new JSONObject().put("userId", token.user())
					.put("domain", InetAddress.getLocalHost().getHostName())
					.put("creation", TOKEN_DATE.format(token.creation()))
					.put("expiration", TOKEN_DATE.format(token.expiration())));
		}
		case "/refreshToken" -> {
			Token old = tokens.remove(strip(request.header("Authorization")));
			request.setHeader("authorization", issue(old.user()));
			request.ok(new JSONObject());
		}
		case "/logout" -> {
			tokens.remove(strip(request.header("Authorization")));
			request.ok(new JSONObject());
		}
		default -> {
		}
		}
	}

	/**
	 * Logs in with userid and password, and changes the password first when the body carries a
	 * newpassword.
	 */
	private void login(Request request) throws IOException {
		JSONObject body = request.json();
		String userId = body.optString("userid").trim().toUpperCase();
		User user = users.get(userId);
		if (user == null || !user.password().equals(body.optString("password", null))) {
			throw new Request.Fail(401, "The user id or password is not valid.");
		}
		String newPassword = body.optString("newpassword", "");
		if (!newPassword.isEmpty()) {
			user = new User(newPassword, LocalDate.now());
			users.put(userId, user);
		}
		request.setHeader("authorization", issue(userId));
		if ("true".equalsIgnoreCase(request.header("Pass-Expiration"))) {
			request.setHeader("pass-expiration", user.changed().plusDays(PASSWORD_DAYS).toString());
			request.setHeader("pass-never-expires", "false");
		}
		request.ok(new JSONObject());
	}

	private String issue(String userId) {
		byte[] bytes = new byte[32];
		random.nextBytes(bytes);
		String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("UTC"));
		tokens.put(token, new Token(userId, now, now.plusHours(TOKEN_HOURS)));
		return BEARER + token;
	}
}
