/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * /datasets: creates, lists, reads, writes, copies, renames, migrates, locks, deletes and searches
 * the data sets of the {@link DatasetStore}, and serves the extension mappings kept in
 * datasets/mappings.json below the root.
 */
public class DatasetsArea extends Area {

	/** The mappings the stand-in starts with, until mappings.json is changed. */
	static final String MAPPINGS = """
			{"default.encoding": "IBM-1047", "mappings": [
			{"resource": "**.COBOL*", "extension": "cbl", "transfer": "text", "encoding": ""},
			{"resource": "**.COPYLIB", "extension": "cpy", "transfer": "text", "encoding": ""},
			{"resource": "**.PLI*", "extension": "pli", "transfer": "text", "encoding": ""},
			{"resource": "**.ASM*", "extension": "asm", "transfer": "text", "encoding": ""},
			{"resource": "**.JCL", "extension": "jcl", "transfer": "text", "encoding": ""},
			{"resource": "**.CNTL", "extension": "jcl", "transfer": "text", "encoding": ""},
			{"resource": "**.LOAD*", "extension": "", "transfer": "binary", "encoding": ""}]}
			""";
	private static final Pattern RANGE = Pattern.compile("(\\d+)([-,])(\\d*)");

	private final DatasetStore store;

	DatasetsArea(StandInServer server) {
		super(server);
		store = server.datasets;
	}

	@Override
	protected void handle(Request request) throws IOException {
		String[] parts = request.path.split("/", 3);
		String name = parts.length > 1 ? Request.decode(parts[1]) : "";
		String function = parts.length > 2 ? parts[2] : "";
		if ("search".equals(name) && "GET".equals(request.method)) {
			search(request, function);
			return;
		}
		if ("mappings".equals(name) && function.isEmpty()) {
			request.ok(mappings());
			return;
		}
		switch (request.method + " " + function) {
		case "POST " -> {
			store.create(request.json());
			request.json(201, new JSONObject());
		}
		case "GET " -> info(request, name);
		case "GET list" -> {
			JSONArray items = new JSONArray();
			for (String dsn : page(request, store.names(name))) {
				items.put(new JSONObject().put("name", dsn).put("migrated", store.attributes(dsn).getBoolean("migrated")));
			}
			request.ok(new JSONObject().put("items", items));
		}
		case "GET members" -> {
			JSONObject answer = new JSONObject().put("items", page(request, store.members(name)));
			JSONObject mapping = "true".equals(request.header("Mapping")) ? mapping(name) : null;
			request.ok(mapping == null ? answer : answer.put("Mapping", mapping));
		}
		case "GET memberAttrs" -> memberAttributes(request, name);
		case "GET content" -> content(request, name);
		case "HEAD content" -> {
			request.setHeader("etag", DatasetStore.etag(store.bytes(name)));
			request.send(200, null, null);
		}
		case "PUT content" -> {
			String records = request.json().optString("records");
			store.store(name, store.records(name, records, charset(request.header("Host-Encoding"))), request.user);
			request.setHeader("etag", DatasetStore.etag(store.bytes(name)));
			request.ok(new JSONObject());
		}
		case "GET rawContent" -> rawContent(request, name);
		case "PUT rawContent" -> putRawContent(request, name);
		case "DELETE " -> {
			store.delete(name);
			request.ok(new JSONObject());
		}
		case "POST allocateLike" -> {
			JSONObject properties = store.properties(name);
			JSONObject override = request.json();
			for (String key : override.keySet()) {
				properties.put(key, override.get(key));
			}
			store.create(properties.put("name", request.query("dsn", "")));
			request.json(201, new JSONObject());
		}
		case "POST copy" -> copy(name, request.query("destination", ""), request.user);
		case "POST rename" -> rename(name, request.query("newName", ""), request.user);
		case "POST migrate", "POST recall" -> {
			String dsn = DatasetStore.Name.of(name).dsn();
			JSONObject entry = store.entry(dsn);
			entry.getJSONObject("attributes").put("migrated", "migrate".equals(function));
			store.save(dsn, entry);
		}
		case "PUT lock", "PUT unlock" -> lock(request, name, "lock".equals(function));
		case "GET lockOwner" -> {
			DatasetStore.Name n = DatasetStore.Name.of(name);
			JSONObject lock = store.entry(n.dsn()).getJSONObject("locks").optJSONObject(memberKey(n));
			request.ok(new JSONObject().put("resource", n.toString()).put("lockOwner",
					lock == null ? null : lock.getString("UserID")));
		}
		case "GET lockInfoAll" -> {
			String dsn = DatasetStore.Name.of(name).dsn();
			JSONObject locks = store.entry(dsn).getJSONObject("locks");
			JSONArray items = new JSONArray();
			locks.keySet().stream().sorted().forEach(key -> items.put(locks.get(key)));
			// Without locks the server answers a text in place of the list.
			request.ok(new JSONObject().put("dsn", dsn).put("lockInfo",
					items.isEmpty() ? "No locks are held in " + dsn + "." : items));
		}
		default -> {
			return;
		}
		}
		if (!request.answered()) {
			request.ok(new JSONObject());
		}
	}

	/** The attributes of the data sets a pattern matches, only the Included-Attributes if named. */
	private void info(Request request, String pattern) throws IOException {
		String included = request.header("Included-Attributes");
		JSONArray items = new JSONArray();
		for (String dsn : page(request, store.names(pattern))) {
			JSONObject attributes = store.attributes(dsn);
			if (included != null) {
				attributes.keySet().retainAll(List.of((included + ",name,migrated").split(",")));
			}
			items.put(attributes);
		}
		request.ok(new JSONObject().put("items", items));
	}

	/** The ISPF statistics of the members, of those named in Members (patterns) if given. */
	private void memberAttributes(Request request, String pds) throws IOException {
		String named = request.header("Members");
		List<String> members = new ArrayList<>();
		for (String member : store.members(pds)) {
			if (named == null || List.of(named.split(",")).stream()
					.anyMatch(pattern -> DatasetStore.matcher(pattern.trim().toUpperCase(Locale.ROOT)).test(member))) {
				members.add(member);
			}
		}
		String included = request.header("Included-Attributes");
		JSONObject entry = store.entry(DatasetStore.Name.of(pds).dsn());
		JSONArray items = new JSONArray();
		for (String member : page(request, members)) {
			JSONObject stats = entry.getJSONObject("stats").optJSONObject(member, new JSONObject());
			JSONObject lock = entry.getJSONObject("locks").optJSONObject(member);
			String name = DatasetStore.Name.of(pds).dsn() + "(" + member + ")";
			JSONObject item = new JSONObject().put("creationDate", stats.optString("created"))
					.put("lastModifiedDate", stats.optString("changed")).put("lastModifiedBy", stats.optString("user"))
					.put("lineCount", DatasetStore.lines(store.read(name)).size())
					.put("revision", String.format("01.%02d", stats.optInt("level")))
					.put("lockOwner", lock == null ? "" : lock.getString("UserID"));
			if (included != null) {
				item.keySet().retainAll(List.of(included.split(",")));
			}
			items.put(item.put("memberName", member));
		}
		request.ok(new JSONObject().put("items", items));
	}

	/**
	 * The page of names a request asks for: from Range-Name-Offset (the first name not before it)
	 * or Range-Offset, at most Num-To-Show names; the answer's headers give the offset and total.
	 */
	private static List<String> page(Request request, List<String> names) {
		String byName = request.header("Range-Name-Offset");
		int from = 0;
		if (byName != null) {
			while (from < names.size() && names.get(from).compareTo(byName.trim().toUpperCase(Locale.ROOT)) < 0) {
				from++;
			}
		} else {
			from = Math.min(names.size(), Math.max(0, number(request.header("Range-Offset"), 0)));
		}
		int limit = number(request.header("Num-To-Show"), -1);
		request.setHeader("Range-Offset", String.valueOf(from));
		request.setHeader("Range-Total-Count", String.valueOf(names.size()));
		return names.subList(from, limit < 0 ? names.size() : Math.min(names.size(), from + limit));
	}

	private static int number(String text, int otherwise) {
		try {
			return text == null ? otherwise : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw Request.badRequest("Not a number: " + text);
		}
	}

	/**
	 * The records as JSON, all or the record-range ("start-end" with both ends in, or
	 * "start,count", records counted from 0), with the etag and the scan figures when asked.
	 */
	private void content(Request request, String name) throws IOException {
		byte[] bytes = store.bytes(name);
		List<String> lines = DatasetStore.lines(new String(bytes, charset(request.header("Host-Encoding"))));
		lines = records(lines, request.header("record-range"));
		if ("true".equals(request.header("etag"))) {
			request.setHeader("Etag", DatasetStore.etag(bytes));
		}
		StringBuilder records = new StringBuilder();
		lines.forEach(line -> records.append(line).append('\n'));
		String text = records.toString();
		DatasetStore.Name dataset = DatasetStore.Name.of(name);
		request.ok(ScanArea.scanned(request, new JSONObject().put("records", text), text,
				dataset.member() == null ? dataset.dsn() : dataset.member()));
	}

	/** The records of a record-range: "start-end" with both ends in, or "start,count", from 0. */
	static List<String> records(List<String> lines, String range) {
		if (range == null) {
			return lines;
		}
		Matcher m = RANGE.matcher(range.trim());
		if (!m.matches()) {
			throw Request.badRequest("The record range " + range + " is not valid.");
		}
		int start = Math.min(lines.size(), Integer.parseInt(m.group(1)));
		int end = m.group(3).isEmpty() ? lines.size() : Integer.parseInt(m.group(3)) + ("-".equals(m.group(2)) ? 1 : start);
		return lines.subList(start, Math.max(start, Math.min(lines.size(), end)));
	}

	/** Bytes as they are, or in text mode (binary: false) the text in the Local-Encoding. */
	private void rawContent(Request request, String name) throws IOException {
		byte[] bytes = store.bytes(name);
		if ("true".equals(request.header("Etag"))) {
			request.setHeader("etag", DatasetStore.etag(bytes));
		}
		if ("false".equals(request.header("binary"))) {
			String text = new String(bytes, charset(request.header("Host-Encoding")));
			bytes = text.getBytes(local(request));
		}
		request.send(200, "application/octet-stream", bytes);
	}

	/**
	 * Keeps the body's bytes as they are, or in text mode its lines as records in the host encoding;
	 * an If-Match that is not the current etag gives 412.
	 */
	private void putRawContent(Request request, String name) throws IOException {
		String ifMatch = request.header("If-Match");
		if (ifMatch != null && (!store.exists(name) || !ifMatch.equals(DatasetStore.etag(store.bytes(name))))) {
			throw new Request.Fail(412, "The etag " + ifMatch + " does not match the content of " + name + ".");
		}
		byte[] bytes = request.body();
		if ("false".equals(request.header("binary"))) {
			bytes = store.records(name, new String(bytes, local(request)), charset(request.header("Host-Encoding")));
		}
		store.store(name, bytes, request.user);
		request.setHeader("etag", DatasetStore.etag(bytes));
		request.ok(new JSONObject());
	}

	/**
	 * Copies a member to a member or sequential data set, or a whole data set to another one
	 * (allocated like it when missing), all its members with it.
	 */
	private void copy(String from, String to, String user) throws IOException {
		DatasetStore.Name source = DatasetStore.Name.of(from);
		DatasetStore.Name target = DatasetStore.Name.of(to);
		if (source.member() == null && target.member() == null && !store.exists(target.dsn())) {
			store.create(store.properties(source.dsn()).put("name", target.dsn()));
		}
		if (source.member() != null || !"PO".equals(store.attributes(source.dsn()).getString("dataSetOrganization"))) {
			store.store(target.toString(), store.bytes(source.toString()), user);
			return;
		}
		if (target.member() != null) {
			throw Request.badRequest("A PDS cannot be copied into the member " + target + ".");
		}
		for (String member : store.members(source.dsn())) {
			store.store(target.dsn() + "(" + member + ")", store.bytes(source.dsn() + "(" + member + ")"), user);
		}
	}

	/** Renames a data set, or a member (to another name in any PDS). */
	private void rename(String from, String to, String user) throws IOException {
		DatasetStore.Name source = DatasetStore.Name.of(from);
		DatasetStore.Name target = DatasetStore.Name.of(to);
		if (source.member() == null) {
			store.rename(source.dsn(), target.dsn());
			return;
		}
		if (target.member() == null || store.exists(to)) {
			throw new Request.Fail(409, "The member " + source + " cannot be renamed to " + to + ".");
		}
		store.store(target.toString(), store.bytes(source.toString()), user);
		store.delete(source.toString());
	}

	/**
	 * Locks a data set or member for the request's user, as the lock information shows it (409 when
	 * another user holds it), or unlocks it.
	 */
	private void lock(Request request, String name, boolean lock) throws IOException {
		DatasetStore.Name n = DatasetStore.Name.of(name);
		synchronized (store) {
			JSONObject entry = store.entry(n.dsn());
			JSONObject locks = entry.getJSONObject("locks");
			JSONObject held = locks.optJSONObject(memberKey(n));
			if (held != null && !held.getString("UserID").equals(request.user)) {
				throw new Request.Fail(409, n + " is locked by " + held.getString("UserID") + ".");
			}
			if (lock) {
				String system = InetAddress.getLocalHost().getHostName().toUpperCase(Locale.ROOT).replaceAll("\\..*", "");
				locks.put(memberKey(n), new JSONObject().put("UserID", request.user).put("JobName", request.user)
						.put("ASID", String.format("%04X", ProcessHandle.current().pid() & 0xFFFF))
						.put("TCB", String.format("%08X", Thread.currentThread().getId()))
						.put("Member", memberKey(n)).put("System", system.substring(0, Math.min(8, system.length())))
						.put("TrackingDate", LocalDateTime.now().format(DatasetStore.TIME)));
			} else {
				locks.remove(memberKey(n));
			}
			store.save(n.dsn(), entry);
		}
	}

	private static String memberKey(DatasetStore.Name n) {
		return n.member() == null ? "" : n.member();
	}

	/**
	 * Searches the data sets the filter's patterns name: search/PDS finds the PDSs, search/SEQ the
	 * sequential data sets and search/PDSMembers the members, whose name matches the dsnPattern or
	 * memberPattern (a z/OS pattern or, with regex-dsn or regex-member, a regular expression) and,
	 * given a content, the records holding it (literal or regex-content, case-sensitive-content).
	 * Migrated data sets are left out unless include-migrated; at most number-of-results are found.
	 */
	private void search(Request request, String kind) throws IOException {
		boolean members = "PDSMembers".equals(kind);
		if (!members && !"SEQ".equals(kind) && !"PDS".equals(kind)) {
			throw Request.notFound("No such search: " + kind);
		}
		String namePattern = request.query(members ? "memberPattern" : "dsnPattern", null);
		boolean regexName = "true".equals(request.header(members ? "regex-member" : "regex-dsn"));
		Predicate<String> nameMatches = namePattern == null ? n -> true
				: regexName ? Pattern.compile(namePattern).asMatchPredicate()
						: DatasetStore.matcher(namePattern.toUpperCase(Locale.ROOT));
		String content = request.query("content", null);
		Pattern text = content == null ? null
				: Pattern.compile("true".equals(request.header("regex-content")) ? content : Pattern.quote(content),
						"true".equals(request.header("case-sensitive-content")) ? 0 : Pattern.CASE_INSENSITIVE);
		int most = number(request.header("number-of-results"), 0);
		TreeSet<String> names = new TreeSet<>();
		for (String pattern : request.query("filter", "").split(",")) {
			names.addAll(store.names(pattern));
		}
		JSONArray found = new JSONArray();
		for (String dsn : names) {
			JSONObject attributes = store.attributes(dsn);
			boolean partitioned = "PO".equals(attributes.getString("dataSetOrganization"));
			if (attributes.getBoolean("migrated") && !"true".equals(request.header("include-migrated"))
					|| partitioned == "SEQ".equals(kind)) {
				continue;
			}
			List<String> resources = members ? store.members(dsn) : List.of(dsn);
			for (String resource : resources) {
				if (nameMatches.test(resource)) {
					found(found, dsn, members ? resource : null, "PDS".equals(kind) ? null : text);
				}
			}
		}
		while (most > 0 && found.length() > most) {
			found.remove(found.length() - 1);
		}
		request.ok(new JSONObject().put("found", found));
	}

	/** Adds what was found in a data set or member: all of it without a text, else its matches. */
	private void found(JSONArray found, String dsn, String member, Pattern text) throws IOException {
		JSONArray matches = new JSONArray();
		if (text != null) {
			List<String> lines = DatasetStore.lines(store.read(member == null ? dsn : dsn + "(" + member + ")"));
			for (int i = 0; i < lines.size(); i++) {
				if (text.matcher(lines.get(i)).find()) {
					matches.put(new JSONObject().put("line", i + 1).put("text", lines.get(i)));
				}
			}
			if (matches.isEmpty()) {
				return;
			}
		}
		found.put(new JSONObject().put("dataset", dsn).put("member", member == null ? "" : member).put("matches",
				matches));
	}

	/** The mappings, from mappings.json below the root, which starts as {@link #MAPPINGS}. */
	private JSONObject mappings() throws IOException {
		Path file = server.root.resolve("datasets").resolve("mappings.json");
		if (!Files.exists(file)) {
			Files.writeString(file, MAPPINGS);
		}
		return new JSONObject(Files.readString(file));
	}

	/** The first mapping whose resource pattern matches the data set, without its encoding. */
	private JSONObject mapping(String pds) throws IOException {
		String dsn = DatasetStore.Name.of(pds).dsn();
		for (Object each : mappings().getJSONArray("mappings")) {
			JSONObject mapping = (JSONObject) each;
			if (DatasetStore.matcher(mapping.getString("resource")).test(dsn)) {
				mapping.remove("encoding");
				return mapping;
			}
		}
		return null;
	}

	/** The charset an encoding names; none gives the host's IBM-1047. */
	static Charset charset(String name) {
		return UnixFilesArea.charset(name == null || name.isBlank() ? DatasetStore.HOST_ENCODING : name.trim());
	}

	private static Charset local(Request request) {
		String name = request.header("Local-Encoding");
		return name == null || name.isBlank() ? Charset.forName("UTF-8") : charset(name);
	}
}
