/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;

/**
 * The catalog of MVS data sets, one folder per data set below the store's folder: entry.json
 * holds its attributes (as the listing shows them), the ISPF statistics of its members and its
 * locks; a sequential data set keeps its bytes in "content", a partitioned one each member in
 * "members/NAME". The bytes are host bytes: text is kept as records, one a line, in the host
 * encoding (IBM-1047 unless a request names another), and binary transfers keep bytes as they are.
 */
public class DatasetStore {

	public static final String HOST_ENCODING = "IBM-1047";
	/** The volume a data set gets when its properties name none. */
	static final String VOLUME = "SIVOL1";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	private static final String QUALIFIER = "[A-Z#@$][A-Z0-9#@$-]{0,7}";
	private static final Pattern DSN = Pattern.compile(QUALIFIER + "(\\." + QUALIFIER + ")*");
	private static final Pattern MEMBER = Pattern.compile("[A-Z#@$][A-Z0-9#@$]{0,7}");

	/** A data set name and the member it names, or null: "A.B(C)" gives A.B and C. */
	public record Name(String dsn, String member) {

		/** Parses a name in upper case; a name that z/OS would refuse gives 400. */
		public static Name of(String text) {
			String name = text.trim().toUpperCase(Locale.ROOT);
			String member = null;
			int open = name.indexOf('(');
			if (open >= 0 && name.endsWith(")")) {
				member = name.substring(open + 1, name.length() - 1);
				name = name.substring(0, open);
			}
			if (name.length() > 44 || !DSN.matcher(name).matches()
					|| member != null && !MEMBER.matcher(member).matches()) {
				throw Request.badRequest("The name " + text + " is not a valid data set or member name.");
			}
			return new Name(name, member);
		}

		@Override
		public String toString() {
			return member == null ? dsn : dsn + "(" + member + ")";
		}
	}

	private final Path folder;

	public DatasetStore(Path folder) throws IOException {
		this.folder = Files.createDirectories(folder);
	}

	/** The names in the catalog that match a z/OS pattern (see {@link #matcher}), in order. */
	public List<String> names(String pattern) throws IOException {
		Predicate<String> matches = matcher(pattern.trim().toUpperCase(Locale.ROOT));
		try (Stream<Path> all = Files.list(folder)) {
			return all.filter(Files::isDirectory).map(path -> path.getFileName().toString()).filter(matches).sorted()
					.toList();
		}
	}

	/**
	 * A z/OS name pattern: "*" stands for any characters within a qualifier, "**" for any
	 * qualifiers, "%" for one character; the rest must match as it is.
	 */
	public static Predicate<String> matcher(String pattern) {
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (pattern.startsWith("**", i)) {
				regex.append(".*");
				i++;
			} else {
				regex.append(c == '*' ? "[^.]*" : c == '%' ? "[^.]" : Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString()).asMatchPredicate();
	}

	/** Whether the data set, or the member, exists. */
	public boolean exists(String name) {
		Name n = Name.of(name);
		return Files.exists(n.member() == null ? dir(n.dsn()) : member(n));
	}

	/** The attributes of a data set, as the info listing shows them; 404 when it is missing. */
	public JSONObject attributes(String dsn) throws IOException {
		return entry(Name.of(dsn).dsn()).getJSONObject("attributes");
	}

	/** The names of the members of a PDS, in order; 404 when it is missing, 400 when not a PDS. */
	public List<String> members(String pds) throws IOException {
		Path members = dir(partitioned(Name.of(pds).dsn())).resolve("members");
		try (Stream<Path> all = Files.list(members)) {
			return all.map(path -> path.getFileName().toString()).sorted().toList();
		}
	}

	/** The text of a sequential data set or member "A.B(C)"; 404 when it is missing. */
	public String read(String name) throws IOException {
		return new String(bytes(name), Charset.forName(HOST_ENCODING));
	}

	/**
	 * Writes text to a sequential data set or a member, as records of the data set's record length;
	 * the data set must exist, a member is created in it. The user is kept in the member's
	 * statistics.
	 */
	public void write(String name, String text, String user) throws IOException {
		store(name, records(name, text, Charset.forName(HOST_ENCODING)), user);
	}

	/**
	 * Allocates a data set from the properties the SDK sends (MVSDatasetProperties): its
	 * organisation, record format and length, block size (0 lets the system pick one), space and
	 * classes.
	 */
	public synchronized void create(JSONObject properties) throws IOException {
		String dsn = Name.of(properties.optString("name")).dsn();
		if (Files.exists(dir(dsn))) {
			throw new Request.Fail(409, "The data set " + dsn + " already exists.");
		}
		String org = properties.optString("dataSetOrganization", "PS");
		String format = properties.optString("recordFormat", "FB");
		int length = properties.optInt("recordLength", 80);
		int block = properties.optInt("blockSize", 0);
		if (block <= 0) {
			block = format.startsWith("F") ? 27998 / length * length : 27998;
		}
		String now = LocalDateTime.now().format(DAY);
		JSONObject attributes = new JSONObject().put("name", dsn).put("dataSetOrganization", org)
				.put("dsnType", properties.optString("dsnType", "PO".equals(org) ? "PDS" : "SEQ"))
				.put("recordFormat", format).put("recordLength", length).put("blockSize", block)
				.put("allocationUnit", properties.optString("allocationUnit", "BLOCK"))
				.put("primary", properties.optLong("primary", 10)).put("secondary", properties.optLong("secondary", 10))
				.put("directoryBlocks", properties.optInt("directoryBlocks", 0))
				.put("volumeSerial", properties.optString("volumeSerial", "").isEmpty() ? VOLUME
						: properties.getString("volumeSerial"))
				.put("dataClass", properties.optString("dataClass", ""))
				.put("storClass", properties.optString("storageClass", ""))
				.put("mgmtClass", properties.optString("managementClass", "")).put("extents", 1)
				.put("creationDate", now).put("referenceDate", now).put("expirationDate", "").put("migrated", false);
		if ("PO".equals(org)) {
			Files.createDirectories(dir(dsn).resolve("members"));
		} else {
			Files.createDirectories(dir(dsn));
			Files.write(dir(dsn).resolve("content"), new byte[0]);
		}
		save(dsn, new JSONObject().put("attributes", attributes).put("stats", new JSONObject()).put("locks",
				new JSONObject()));
	}

	/** The properties of a data set in the form {@link #create} takes them. */
	JSONObject properties(String dsn) throws IOException {
		JSONObject properties = new JSONObject(attributes(dsn).toMap());
		return properties.put("storageClass", properties.remove("storClass")).put("managementClass",
				properties.remove("mgmtClass"));
	}

	/** Deletes a data set or one member; 404 when it is missing. */
	synchronized void delete(String name) throws IOException {
		Name n = Name.of(name);
		if (n.member() != null) {
			JSONObject entry = entry(n.dsn());
			Files.delete(existing(n));
			entry.getJSONObject("stats").remove(n.member());
			save(n.dsn(), entry);
			return;
		}
		entry(n.dsn());
		try (Stream<Path> all = Files.walk(dir(n.dsn()))) {
			all.sorted((a, b) -> b.compareTo(a)).forEach(path -> {
				try {
					Files.delete(path);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
	}

	/** Renames a data set (its folder), keeping its attributes under the new name. */
	synchronized void rename(String dsn, String newName) throws IOException {
		JSONObject entry = entry(dsn);
		if (Files.exists(dir(newName))) {
			throw new Request.Fail(409, "The data set " + newName + " already exists.");
		}
		Files.move(dir(dsn), dir(newName));
		entry.getJSONObject("attributes").put("name", newName);
		save(newName, entry);
	}

	/** The host bytes of a sequential data set or a member; 404 when missing, 400 for a PDS. */
	byte[] bytes(String name) throws IOException {
		Name n = Name.of(name);
		if (n.member() == null) {
			return Files.readAllBytes(dir(sequential(n.dsn())).resolve("content"));
		}
		partitioned(n.dsn());
		return Files.readAllBytes(existing(n));
	}

	/**
	 * Keeps the host bytes of a sequential data set or a member, creating the member in an existing
	 * PDS and counting its statistics (created, changed, by whom, modification level).
	 */
	synchronized void store(String name, byte[] bytes, String user) throws IOException {
		Name n = Name.of(name);
		if (n.member() == null) {
			Files.write(dir(sequential(n.dsn())).resolve("content"), bytes);
			return;
		}
		JSONObject entry = entry(partitioned(n.dsn()));
		Files.write(member(n), bytes);
		String now = LocalDateTime.now().format(TIME);
		JSONObject stats = entry.getJSONObject("stats").optJSONObject(n.member(),
				new JSONObject().put("created", now.substring(0, 10)).put("level", -1));
		entry.getJSONObject("stats").put(n.member(),
				stats.put("changed", now).put("user", user == null ? "" : user).put("level", stats.getInt("level") + 1));
		save(n.dsn(), entry);
	}

	/**
	 * Text as the records of the data set that the name is in: lines, each cut to the record
	 * length (less the 4 bytes of the record descriptor for variable formats), in the charset.
	 */
	byte[] records(String name, String text, Charset charset) throws IOException {
		JSONObject attributes = attributes(name);
		String format = attributes.getString("recordFormat");
		int length = attributes.getInt("recordLength") - (format.startsWith("V") ? 4 : 0);
		StringBuilder records = new StringBuilder();
		for (String line : lines(text)) {
			records.append(format.startsWith("U") || line.length() <= length ? line : line.substring(0, length))
					.append('\n');
		}
		return records.toString().getBytes(charset);
	}

	/** The records of a text, without line ends; a last empty line is no record. */
	static List<String> lines(String text) {
		List<String> lines = new ArrayList<>(List.of(text.split("\r?\n", -1)));
		if (lines.get(lines.size() - 1).isEmpty()) {
			lines.remove(lines.size() - 1);
		}
		return lines;
	}

	/** The etag of some content: its CRC-32 and length. */
	static String etag(byte[] bytes) {
		CRC32 crc = new CRC32();
		crc.update(bytes);
		return String.format("%08X%04X", crc.getValue(), bytes.length & 0xFFFF);
	}

	/** The catalog entry of a data set: attributes, statistics and locks; 404 when missing. */
	synchronized JSONObject entry(String dsn) throws IOException {
		Path file = dir(dsn).resolve("entry.json");
		if (!Files.exists(file)) {
			throw Request.notFound("The data set " + dsn + " does not exist.");
		}
		return new JSONObject(Files.readString(file));
	}

	synchronized void save(String dsn, JSONObject entry) throws IOException {
		Files.writeString(dir(dsn).resolve("entry.json"), entry.toString(), StandardCharsets.UTF_8);
	}

	private String partitioned(String dsn) throws IOException {
		if (!"PO".equals(attributes(dsn).getString("dataSetOrganization"))) {
			throw Request.badRequest("The data set " + dsn + " is not partitioned.");
		}
		return dsn;
	}

	private String sequential(String dsn) throws IOException {
		if ("PO".equals(attributes(dsn).getString("dataSetOrganization"))) {
			throw Request.badRequest("The data set " + dsn + " is partitioned: name a member.");
		}
		return dsn;
	}

	private Path existing(Name n) {
		if (!Files.exists(member(n))) {
			throw Request.notFound("The member " + n + " does not exist.");
		}
		return member(n);
	}

	private Path dir(String dsn) {
		return folder.resolve(dsn);
	}

	private Path member(Name n) {
		return dir(n.dsn()).resolve("members").resolve(n.member());
	}
}
