/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * /commonproperties: one JSON document per namespace, a file below root/commonproperties, public
 * ones shared by all users and private ones per user (the access-level header picks which). A
 * jsonPath such as "a/b/c" names a value in a document. A value other than an object travels both
 * ways as a one-element array: a PUT of [5] sets 5, and a GET of 5 answers [5]. An object PUT at a
 * path is merged into the object there. HEAD answers the last-modified time in namespace-etag.
 */
public class CommonPropertiesArea extends Area {

	CommonPropertiesArea(StandInServer server) {
		super(server);
	}

	@Override
	protected synchronized void handle(Request request) throws IOException {
		Path folder = folder(request);
		String[] parts = request.path.replaceFirst("^/", "").split("/", 2);
		if (parts[0].isEmpty()) {
			if ("GET".equals(request.method)) {
				request.ok(list(folder));
			}
			return;
		}
		Path file = file(folder, Request.decode(parts[0]));
		List<String> keys = Arrays.stream(request.query("jsonPath", "").split("/")).filter(key -> !key.isEmpty())
				.toList();
		switch (request.method + " " + (parts.length > 1 ? parts[1] : "")) {
		case "POST " -> {
			if (Files.exists(file)) {
				throw new Request.Fail(403, "The namespace " + parts[0] + " exists already.");
			}
			write(file, new JSONObject());
			request.ok(new JSONObject());
		}
		case "POST rename", "POST copy" -> {
			JSONObject document = read(file);
			Path target = file(folder, request.query("newNamespace", ""));
			if (Files.exists(target)) {
				throw new Request.Fail(403, "The namespace " + request.query("newNamespace", "") + " exists already.");
			}
			if (request.path.endsWith("/rename")) {
				Files.move(file, target);
			} else {
				write(target, document);
			}
			request.ok(new JSONObject());
		}
		case "GET " -> {
			Object value = find(read(file), keys);
			request.ok(value instanceof JSONObject ? value : new JSONArray().put(value));
		}
		case "PUT " -> put(request, file, keys);
		case "DELETE " -> {
			if (!request.query.containsKey("jsonPath")) {
				read(file);
				Files.delete(file);
			} else {
				JSONObject document = read(file);
				if (keys.isEmpty()) {
					document = new JSONObject();
				} else if (!(find(document, keys.subList(0, keys.size() - 1)) instanceof JSONObject parent)
						|| parent.remove(keys.get(keys.size() - 1)) == null) {
					throw Request.notFound("No property " + request.query("jsonPath", ""));
				}
				write(file, document);
			}
			request.ok(new JSONObject());
		}
		case "HEAD " -> {
			read(file);
			request.setHeader("namespace-etag", String.valueOf(Files.getLastModifiedTime(file).toMillis()));
			request.ok(new JSONObject());
		}
		default -> {
		}
		}
	}

	/**
	 * Sets the value of a one-element array at the path, or merges an object into the object at
	 * the path; objects missing on the way are made.
	 */
	private void put(Request request, Path file, List<String> keys) throws IOException {
		JSONObject document = read(file);
		String text = request.text().trim();
		JSONArray array = text.startsWith("[") ? new JSONArray(text) : null;
		if (array != null && (keys.isEmpty() || array.length() != 1)) {
			throw Request.badRequest("A value needs a path and a one-element array.");
		}
		JSONObject target = document;
		for (String key : array == null ? keys : keys.subList(0, keys.size() - 1)) {
			if (!(target.opt(key) instanceof JSONObject)) {
				target.put(key, new JSONObject());
			}
			target = target.getJSONObject(key);
		}
		if (array != null) {
			target.put(keys.get(keys.size() - 1), array.get(0));
		} else {
			JSONObject object = request.json();
			for (String key : object.keySet()) {
				target.put(key, object.get(key));
			}
		}
		write(file, document);
		request.ok(new JSONObject());
	}

	/** The value at the path; 404 when a key along it is missing. */
	private static Object find(JSONObject document, List<String> keys) {
		Object value = document;
		for (String key : keys) {
			value = value instanceof JSONObject object ? object.opt(key) : null;
			if (value == null) {
				throw Request.notFound("No property " + String.join("/", keys));
			}
		}
		return value;
	}

	/** The folder of the request's access level: public, or the user's own below private. */
	private Path folder(Request request) {
		String level = request.header("access-level");
		Path store = server.root.resolve("commonproperties");
		if (level == null || "public".equals(level)) {
			return store.resolve("public");
		}
		if ("private".equals(level)) {
			return store.resolve("private").resolve(request.user);
		}
		throw Request.badRequest("No such access level: " + level);
	}

	private static Path file(Path folder, String namespace) {
		Path file = folder.resolve(namespace + ".json");
		if (namespace.isEmpty() || !folder.equals(file.getParent())) {
			throw Request.badRequest("Not a namespace name: " + namespace);
		}
		return file;
	}

	private static JSONArray list(Path folder) throws IOException {
		if (!Files.isDirectory(folder)) {
			return new JSONArray();
		}
		try (Stream<Path> files = Files.list(folder)) {
			return new JSONArray(files.map(file -> file.getFileName().toString()).filter(name -> name.endsWith(".json"))
					.map(name -> name.substring(0, name.length() - ".json".length())).sorted().toList());
		}
	}

	private static JSONObject read(Path file) throws IOException {
		if (!Files.exists(file)) {
			throw Request.notFound("No such namespace: " + file.getFileName().toString().replaceFirst("\\.json$", ""));
		}
		return new JSONObject(Files.readString(file));
	}

	/** Writes the document; its last-modified time grows with each write, even within a millisecond. */
	private static void write(Path file, JSONObject document) throws IOException {
		long before = Files.exists(file) ? Files.getLastModifiedTime(file).toMillis() : 0;
		Files.createDirectories(file.getParent());
		Files.writeString(file, document.toString(1));
		Files.setLastModifiedTime(file, FileTime.fromMillis(Math.max(System.currentTimeMillis(), before + 1)));
	}
}
