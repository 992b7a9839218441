/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.nio.file.attribute.UserPrincipalNotFoundException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * /unixfiles: the UNIX file tree below root/unix. Listings, content as JSON text and as raw bytes,
 * create, delete, rename, copy, permissions, links, encoding tags, searches and zip archives. The
 * encoding tags are kept in root/unix-tags.properties, outside the tree, keyed by the path below it.
 */
public class UnixFilesArea extends Area {

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
			.withZone(ZoneOffset.UTC);
	static final String TAGS = "unix-tags.properties";
	/** The attributes a listing shows only with Show-Additional-Attributes. */
	static final Set<String> ADDITIONAL = Set.of("permissionsSymbolic", "encoding", "fileOwner", "group");
	static final String VIRTUAL = "#virtual#/";

	private record Member(byte[] data, long time) {
	}

	UnixFilesArea(StandInServer server) {
		super(server);
	}

	/** The text of the UNIX file at path, read with its encoding tag (UTF-8 when it has none). */
	public static String readText(StandInServer server, String path) throws IOException {
		Path file = server.unixPath(path);
		return new String(Files.readAllBytes(file), charset(tagOf(server, file)));
	}

	@Override
	protected void handle(Request request) throws IOException {
		try {
			route(request);
		} catch (NoSuchFileException e) {
			throw Request.notFound("No such file or directory: " + String.valueOf(e.getFile()).replace(tree().toString(), ""));
		} catch (FileSystemException | ZipException e) {
			throw Request.badRequest(e.getMessage().replace(tree().toString(), ""));
		}
	}

	private void route(Request r) throws IOException {
		if (r.query.containsKey("relativePath")) {
			archive(r);
			return;
		}
		if ("GET".equals(r.method) && "/".equals(r.path)) {
			list(r);
			return;
		}
		if ("GET".equals(r.method) && "/search/files".equals(r.path)) {
			search(r);
			return;
		}
		int slash = r.path.lastIndexOf('/');
		String path = decode(r.path.substring(0, Math.max(slash, 0)));
		switch (r.method + " " + r.path.substring(slash + 1)) {
		case "GET rawContent" -> {
			Path file = existing(path);
			byte[] bytes = read(file);
			if ("true".equals(r.header("Etag"))) {
				r.setHeader("etag", etag(bytes));
			}
			if ("true".equals(r.header("convert"))) {
				bytes = new String(bytes, host(r, file)).getBytes(charset(r.header("Local-Encoding")));
			}
			r.send(200, "application/octet-stream", bytes);
		}
		case "PUT rawContent" -> {
			Path file = server.unixPath(path);
			ifMatch(r, file);
			byte[] bytes = r.body();
			if ("true".equals(r.header("convert"))) {
				bytes = new String(bytes, charset(r.header("Local-Encoding"))).getBytes(host(r, file));
			}
			Files.write(file, bytes);
			r.ok(new JSONObject());
		}
		case "GET getEncoding" -> r.ok(new JSONObject().put("encoding", tagOf(server, existing(path))));
		case "PUT markEncoding" -> {
			tag(existing(path), named(r.json().optString("encoding")));
			r.ok(new JSONObject());
		}
		case "PUT clearEncoding" -> {
			tag(existing(path), null);
			r.ok(new JSONObject());
		}
		case "POST convertEncoding" -> {
			Path file = existing(path);
			JSONObject body = r.json();
			String target = named(body.optString("tgtEncoding"));
			Files.write(file, new String(read(file), charset(named(body.optString("srcEncoding")))).getBytes(charset(target)));
			tag(file, target);
			r.ok(new JSONObject());
		}
		case "PUT changePermissions" -> changePermissions(r, existing(path));
		case "POST copy" -> {
			Path source = existing(path);
			Path target = server.unixPath(r.query("destination", ""));
			if (Files.isDirectory(target)) {
				target = target.resolve(source.getFileName().toString());
			}
			try (Stream<Path> walk = Files.walk(source)) {
				for (Path from : (Iterable<Path>) walk::iterator) {
					Files.copy(from, target.resolve(source.relativize(from).toString()), LinkOption.NOFOLLOW_LINKS);
				}
			}
			retag(source, target, true);
			r.ok(new JSONObject());
		}
		case "POST rename" -> {
			Path source = existing(path);
			String name = r.query("newName", "");
			Path target = server.unixPath(name.startsWith("/") ? name : unixName(source.getParent()) + "/" + name);
			Files.move(source, target);
			retag(source, target, false);
			r.ok(new JSONObject());
		}
		case "POST link" -> {
			Path target = existing(path);
			Path link = server.unixPath(r.query("destination", ""));
			if ("soft".equals(r.query("type", ""))) {
				Files.createSymbolicLink(link, link.getParent().relativize(target));
			} else {
				// The new hard link gets no tag entry of its own here, so it reads as untagged. On
				// z/OS UNIX a hard link is the same file and so shares its tag.
				Files.createLink(link, target);
			}
			r.ok(new JSONObject());
		}
		default -> file(r, decode(r.path));
		}
	}

	/** The requests on one path: its content as JSON, creating and deleting it. */
	private void file(Request r, String path) throws IOException {
		switch (r.method) {
		case "GET" -> {
			Path file = existing(path);
			byte[] bytes = read(file);
			if ("true".equals(r.header("Etag"))) {
				r.setHeader("etag", etag(bytes));
			}
			Charset charset = "true".equals(r.header("convert")) ? host(r, file) : StandardCharsets.UTF_8;
			String text = new String(bytes, charset);
			r.ok(ScanArea.scanned(r, new JSONObject().put("content", text), text, file.getFileName().toString()));
		}
		case "PUT" -> {
			Path file = server.unixPath(path);
			ifMatch(r, file);
			Charset charset = "true".equals(r.header("convert")) ? host(r, file) : StandardCharsets.UTF_8;
			byte[] bytes = r.json().optString("content").getBytes(charset);
			Files.write(file, bytes);
			r.setHeader("etag", etag(bytes));
			r.ok(new JSONObject());
		}
		case "POST" -> {
			Path file = server.unixPath(path);
			JSONObject body = r.json();
			String type = r.query("type", body.optString("type"));
			Set<PosixFilePermission> permissions = permissions(r.query("permissions", body.optString("permissions")));
			if ("directory".equals(type)) {
				Files.createDirectory(file);
			} else if ("file".equals(type)) {
				Files.createFile(file);
			} else {
				throw Request.badRequest("The type must be file or directory, not " + type + ".");
			}
			Files.setPosixFilePermissions(file, permissions);
			r.json(201, new JSONObject());
		}
		case "DELETE" -> {
			Path file = existing(path);
			try (Stream<Path> walk = Files.walk(file)) {
				for (Path each : walk.sorted(Comparator.reverseOrder()).toList()) {
					Files.delete(each);
				}
			}
			retag(file, null, false);
			r.ok(new JSONObject());
		}
		default -> {
		}
		}
	}

	/**
	 * The listed path's own attributes and its children, named relative to it; a file lists itself
	 * under its full path. Included-Attributes limits the children's attributes to those named,
	 * and the additional ones show only with Show-Additional-Attributes.
	 */
	private void list(Request r) throws IOException {
		Path listed = existing(r.query("path", ""));
		String included = r.header("Included-Attributes");
		boolean additional = "true".equals(r.header("Show-Additional-Attributes"));
		JSONArray children = new JSONArray();
		if (!Files.isDirectory(listed, LinkOption.NOFOLLOW_LINKS)) {
			children.put(attributes(listed).put("name", unixName(listed)));
		} else {
			try (Stream<Path> files = Files.list(listed)) {
				for (Path child : files.sorted().toList()) {
					JSONObject json = attributes(child).put("name", child.getFileName().toString());
					if (included != null) {
						List<String> names = List.of(included.split(","));
						json.keySet().removeIf(k -> !"name".equals(k)
								&& (!names.contains(k) || ADDITIONAL.contains(k) && !additional));
					}
					children.put(json);
				}
			}
		}
		r.ok(attributes(listed).put("children", children));
	}

	private JSONObject attributes(Path file) throws IOException {
		PosixFileAttributes a = Files.readAttributes(file, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
		JSONObject json = new JSONObject().put("size", a.size())
				.put("lastModified", DATE.format(a.lastModifiedTime().toInstant()))
				.put("type", a.isDirectory() ? "directory" : a.isSymbolicLink() ? "symlink" : "file")
				.put("permissionsSymbolic", PosixFilePermissions.toString(a.permissions()))
				.put("fileOwner", a.owner().getName())
				.put("group", a.group().getName())
				.put("encoding", tagOf(server, file));
		if (a.isSymbolicLink()) {
			json.put("link", unixName(file.getParent().resolve(Files.readSymbolicLink(file)).normalize()));
		}
		return json;
	}

	/** Sets permissions, owner and group; an owner or group this machine lacks changes nothing. */
	private void changePermissions(Request r, Path file) throws IOException {
		JSONObject body = r.json();
		Set<PosixFilePermission> permissions = permissions(body.optString("permissions"));
		UserPrincipalLookupService names = file.getFileSystem().getUserPrincipalLookupService();
		PosixFileAttributeView view = Files.getFileAttributeView(file, PosixFileAttributeView.class);
		try {
			view.setOwner(names.lookupPrincipalByName(body.optString("owner")));
			view.setGroup(names.lookupPrincipalByGroupName(body.optString("group")));
		} catch (UserPrincipalNotFoundException e) {
			throw Request.badRequest("This system has no user or group " + e.getName() + ".");
		}
		view.setPermissions(permissions);
		r.ok(new JSONObject());
	}

	/**
	 * Finds the text in the files below path whose names match filename (a pattern with * and ?,
	 * or a regular expression), giving each match's line, text and offsets.
	 */
	private void search(Request r) throws IOException {
		Path dir = existing(r.query("path", ""));
		boolean regexName = "true".equals(r.header("regex-filename"));
		String filename = r.query("filename", "*");
		Pattern name = pattern(regexName ? filename
				: "\\Q" + filename.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E",
				"true".equals(r.header("case-sensitive-filename")));
		String text = r.query("text", "");
		Pattern content = pattern("true".equals(r.header("regex-content")) ? text : Pattern.quote(text),
				"true".equals(r.header("case-sensitive-content")));
		JSONArray found = new JSONArray();
		try (Stream<Path> walk = Files.walk(dir)) {
			for (Path file : walk.filter(Files::isRegularFile).sorted().toList()) {
				if (!name.matcher(file.getFileName().toString()).matches()) {
					continue;
				}
				JSONArray matches = new JSONArray();
				String[] lines = new String(Files.readAllBytes(file), charset(tagOf(server, file))).split("\r?\n");
				for (int i = 0; i < lines.length && !text.isEmpty(); i++) {
					Matcher m = content.matcher(lines[i]);
					while (m.find()) {
						matches.put(new JSONObject().put("line", i + 1).put("text", lines[i])
								.put("startOffset", m.start()).put("endOffset", m.end()));
					}
				}
				if (text.isEmpty() || !matches.isEmpty()) {
					found.put(new JSONObject().put("path", unixName(file)).put("matches", matches));
				}
			}
		}
		r.ok(new JSONObject().put("found", found));
	}

	private static Pattern pattern(String regex, boolean caseSensitive) {
		try {
			return Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		} catch (IllegalArgumentException e) {
			throw Request.badRequest("Not a valid pattern: " + e.getMessage());
		}
	}

	/**
	 * The requests on a zip archive's members (relativePath): listing, content, change, create,
	 * delete, and export of a member into the tree and import of a file or folder from it.
	 */
	private void archive(Request r) throws IOException {
		boolean listing = "GET".equals(r.method) && "/archives".equals(r.path);
		String archivePath = listing ? r.query("archivePath", "") : decodeSegments(r.path);
		boolean export = r.query.containsKey("destination");
		boolean imports = r.query.containsKey("sourcePath");
		if (export || imports) {
			// "export" and "import" are joined to the archive's path, and both are six letters.
			archivePath = archivePath.substring(0, archivePath.length() - 6);
		}
		Path archive = existing(archivePath);
		String member = r.query("relativePath", "").replaceAll("^/+|/+$", "");
		String prefix = member.isEmpty() ? "" : member + "/";
		Map<String, Member> members = readZip(archive);
		boolean dir = member.isEmpty() || members.keySet().stream().anyMatch(n -> n.startsWith(prefix));
		Member found = members.get(member);
		if (listing) {
			if (!dir) {
				throw Request.notFound("No folder " + member + " in " + archivePath);
			}
			Map<String, JSONObject> children = new TreeMap<>();
			members.forEach((name, m) -> {
				if (name.startsWith(prefix) && name.length() > prefix.length()) {
					int slash = name.indexOf('/', prefix.length());
					String child = slash < 0 ? name : name.substring(0, slash);
					children.putIfAbsent(child, new JSONObject().put("name", VIRTUAL + child)
							.put("type", slash < 0 ? "file" : "directory").put("size", slash < 0 ? m.data().length : 0)
							.put("lastModified", DATE.format(Instant.ofEpochMilli(m.time()))));
				}
			});
			r.ok(attributes(archive).put("children", new JSONArray(children.values())));
			return;
		}
		boolean needsFile = "GET".equals(r.method) || "PUT".equals(r.method);
		if (found == null && (needsFile || !dir && (export || "DELETE".equals(r.method)))) {
			throw Request.notFound("No member " + member + " in " + archivePath);
		}
		switch (r.method) {
		case "GET" -> {
			if ("true".equals(r.header("Etag"))) {
				r.setHeader("etag", etag(found.data()));
			}
			String text = new String(found.data(), StandardCharsets.UTF_8);
			r.ok(ScanArea.scanned(r, new JSONObject().put("content", text), text, member.replaceFirst(".*/", "")));
			return;
		}
		case "PUT" -> {
			String match = r.header("If-Match");
			if (match != null && !match.equals(etag(found.data()))) {
				throw new Request.Fail(412, "The member " + member + " changed since etag " + match + ".");
			}
			members.put(member, new Member(r.json().optString("content").getBytes(StandardCharsets.UTF_8),
					System.currentTimeMillis()));
		}
		case "DELETE" -> members.keySet().removeIf(n -> n.equals(member) || n.startsWith(prefix));
		case "POST" -> {
			if (export) {
				exportMember(members, member, found, server.unixPath(r.query("destination", "")));
				r.ok(new JSONObject());
				return;
			}
			if (imports) {
				Path source = existing(r.query("sourcePath", ""));
				String target = dir ? prefix + source.getFileName() : member;
				try (Stream<Path> walk = Files.walk(source)) {
					for (Path each : walk.toList()) {
						String name = (target + "/" + source.relativize(each)).replaceAll("/$", "");
						members.put(Files.isDirectory(each) ? name + "/" : name, new Member(
								Files.isDirectory(each) ? new byte[0] : Files.readAllBytes(each),
								Files.getLastModifiedTime(each).toMillis()));
					}
				}
			} else {
				if (found != null || dir) {
					throw Request.badRequest("The member " + member + " already exists in " + archivePath);
				}
				String type = r.query("type", r.json().optString("type"));
				members.put("directory".equals(type) ? prefix : member, new Member(new byte[0], System.currentTimeMillis()));
			}
		}
		default -> {
			return;
		}
		}
		writeZip(archive, members);
		r.ok(new JSONObject());
	}

	/** Writes a member, or a folder's members, to the destination (into it when it is a folder). */
	private void exportMember(Map<String, Member> members, String member, Member found, Path destination)
			throws IOException {
		if (Files.isDirectory(destination) && !member.isEmpty()) {
			destination = destination.resolve(member.substring(member.lastIndexOf('/') + 1));
		}
		if (found != null) {
			Files.write(destination, found.data());
			return;
		}
		String prefix = member.isEmpty() ? "" : member + "/";
		Files.createDirectories(destination);
		for (Map.Entry<String, Member> entry : members.entrySet()) {
			if (entry.getKey().startsWith(prefix)) {
				Path out = server.unixPath(unixName(destination) + "/" + entry.getKey().substring(prefix.length()));
				if (entry.getKey().endsWith("/")) {
					Files.createDirectories(out);
				} else {
					Files.createDirectories(out.getParent());
					Files.write(out, entry.getValue().data());
				}
			}
		}
	}

	private static Map<String, Member> readZip(Path archive) throws IOException {
		Map<String, Member> members = new TreeMap<>();
		try (ZipFile zip = new ZipFile(archive.toFile())) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				members.put(entry.getName(), new Member(zip.getInputStream(entry).readAllBytes(), entry.getTime()));
			}
		}
		return members;
	}

	private static void writeZip(Path archive, Map<String, Member> members) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(archive))) {
			for (Map.Entry<String, Member> member : members.entrySet()) {
				ZipEntry entry = new ZipEntry(member.getKey());
				entry.setTime(member.getValue().time());
				out.putNextEntry(entry);
				out.write(member.getValue().data());
				out.closeEntry();
			}
		}
	}

	private Path tree() {
		return server.unixPath("/");
	}

	private String unixName(Path file) {
		return "/" + tree().relativize(file);
	}

	/** Decodes a path that getUrl put into the URL as it is: only %XX escapes. */
	private static String decode(String raw) {
		return Request.decode(raw.replace("+", "%2B"));
	}

	/** Decodes a path whose segments buildUrl form-encoded one by one. */
	private static String decodeSegments(String raw) {
		StringBuilder path = new StringBuilder();
		for (String segment : raw.split("/")) {
			if (!segment.isEmpty()) {
				path.append('/').append(Request.decode(segment));
			}
		}
		return path.toString();
	}

	private Path existing(String path) {
		Path file = server.unixPath(path);
		if (!Files.exists(file, LinkOption.NOFOLLOW_LINKS)) {
			throw Request.notFound("No such file or directory: " + path);
		}
		return file;
	}

	private static byte[] read(Path file) throws IOException {
		if (Files.isDirectory(file)) {
			throw Request.badRequest(file.getFileName() + " is a directory.");
		}
		return Files.readAllBytes(file);
	}

	/** Refuses the change when If-Match names another etag than the file's content has. */
	private static void ifMatch(Request r, Path file) throws IOException {
		String match = r.header("If-Match");
		if (match != null && Files.exists(file) && !match.equals(etag(read(file)))) {
			throw new Request.Fail(412, "The file " + file.getFileName() + " changed since etag " + match + ".");
		}
	}

	static String etag(byte[] bytes) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static Set<PosixFilePermission> permissions(String text) {
		try {
			return PosixFilePermissions.fromString(text);
		} catch (IllegalArgumentException e) {
			throw Request.badRequest("The permissions must be nine characters such as rwxr-x---, not " + text + ".");
		}
	}

	/** The charset the file is kept in: Host-Encoding, else its tag, else UTF-8. */
	private Charset host(Request r, Path file) throws IOException {
		String encoding = r.header("Host-Encoding");
		return charset(encoding == null || encoding.isBlank() ? tagOf(server, file) : encoding);
	}

	/** The encoding a request body names, refused when it is blank or unknown. */
	private static String named(String encoding) {
		if (encoding.isBlank()) {
			throw Request.badRequest("An encoding is needed.");
		}
		charset(encoding);
		return encoding;
	}

	/** A Java charset from a name such as IBM-1047 or ISO8859-1; none gives UTF-8. */
	static Charset charset(String name) {
		if (name == null || name.isBlank()) {
			return StandardCharsets.UTF_8;
		}
		try {
			return Charset.forName(name);
		} catch (IllegalArgumentException e) {
			throw Request.badRequest("Unknown encoding " + name + ".");
		}
	}

	/**
	 * The tag is looked up in the properties file under the path alone. A file moved, copied or
	 * removed by anything other than these requests (a shell command run through /unixcommands,
	 * for instance) therefore leaves its tag behind under the old path. On z/OS UNIX, by contrast,
	 * the tag is an attribute of the file itself and goes with it.
	 */
	private static String tagOf(StandInServer server, Path file) throws IOException {
		synchronized (UnixFilesArea.class) {
			return tags(server).getProperty(server.unixPath("/").relativize(file).toString());
		}
	}

	private void tag(Path file, String encoding) throws IOException {
		synchronized (UnixFilesArea.class) {
			Properties tags = tags(server);
			String key = tree().relativize(file).toString();
			if (encoding == null) {
				tags.remove(key);
			} else {
				tags.setProperty(key, encoding);
			}
			store(tags);
		}
	}

	/** Gives the tags of a file or folder tree to another place (none drops them), keeping or moving them. */
	private void retag(Path from, Path to, boolean keep) throws IOException {
		synchronized (UnixFilesArea.class) {
			Properties tags = tags(server);
			String key = tree().relativize(from).toString();
			for (String name : tags.stringPropertyNames()) {
				if (name.equals(key) || name.startsWith(key + "/")) {
					String encoding = keep ? tags.getProperty(name) : (String) tags.remove(name);
					if (to != null) {
						tags.setProperty(tree().relativize(to) + name.substring(key.length()), encoding);
					}
				}
			}
			store(tags);
		}
	}

	private static Properties tags(StandInServer server) throws IOException {
		Properties tags = new Properties();
		Path file = server.root.resolve(TAGS);
		if (Files.exists(file)) {
			try (Reader in = Files.newBufferedReader(file)) {
				tags.load(in);
			}
		}
		return tags;
	}

	private void store(Properties tags) throws IOException {
		try (Writer out = Files.newBufferedWriter(server.root.resolve(TAGS))) {
			tags.store(out, "Encoding tags of the UNIX files, by their path below root/unix");
		}
	}
}
