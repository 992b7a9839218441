/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to an area: its method, its path below the area, its query and the user whose token
 * it carries, with the ways to answer it.
 */
public class Request {

	/** Thrown by an area to answer with an error status and a JSON message. */
	public static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		public Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	final HttpExchange exchange;
	public final String method;
	/** The raw path below the area, "" or starting with "/", as the client sent it. */
	public final String path;
	public final Map<String, String> query = new LinkedHashMap<>();
	/** The user of the request's token; null on the requests that need none. */
	public String user;
	private byte[] body;
	private boolean answered;

	Request(HttpExchange exchange, String path) {
		this.exchange = exchange;
		this.method = exchange.getRequestMethod();
		this.path = path;
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int i = pair.indexOf('=');
				String key = decode(i < 0 ? pair : pair.substring(0, i));
				query.put(key, i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
	}

	/** Decodes a form-encoded text: "+" is a space and %XX a UTF-8 byte. */
	public static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public String query(String name, String otherwise) {
		return query.getOrDefault(name, otherwise);
	}

	public byte[] body() throws IOException {
		if (body == null) {
			body = exchange.getRequestBody().readAllBytes();
		}
		return body;
	}

	public String text() throws IOException {
		return new String(body(), StandardCharsets.UTF_8);
	}

	/** The body as a JSON object; an empty body gives an empty object. */
	public JSONObject json() throws IOException {
		String text = text().trim();
		try {
			return text.isEmpty() ? new JSONObject() : new JSONObject(text);
		} catch (RuntimeException e) {
			throw new Fail(400, "The request body is not a JSON object: " + e.getMessage());
		}
	}

	public void setHeader(String name, String value) {
		exchange.getResponseHeaders().set(name, value);
	}

	public void send(int status, String contentType, byte[] content) throws IOException {
		answered = true;
		if (contentType != null) {
			setHeader("Content-Type", contentType);
		}
		boolean empty = content == null || content.length == 0 || "HEAD".equals(method);
		exchange.sendResponseHeaders(status, empty ? -1 : content.length);
		if (!empty) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content);
			}
		}
		exchange.close();
	}

	/** Starts an answer of unknown length; the caller writes the body to the stream and closes it. */
	public OutputStream stream(int status, String contentType) throws IOException {
		answered = true;
		setHeader("Content-Type", contentType);
		exchange.sendResponseHeaders(status, 0);
		return exchange.getResponseBody();
	}

	/** Answers JSON: a JSONObject, a JSONArray or JSON text. */
	public void json(int status, Object json) throws IOException {
		send(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	public void ok(Object json) throws IOException {
		json(200, json);
	}

	public void text(int status, String text) throws IOException {
		send(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public void error(int status, String message) throws IOException {
		json(status, new JSONObject().put("message", message == null ? "" : message));
	}

	boolean answered() {
		return answered;
	}

	public static Fail notFound(String message) {
		return new Fail(404, message);
	}

	public static Fail badRequest(String message) {
		return new Fail(400, message);
	}
}
