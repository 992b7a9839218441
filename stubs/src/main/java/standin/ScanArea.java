/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * /scan: figures computed from the text of a source (a UNIX file, a data set or member, or the
 * text posted): records, blank, comment and code lines, the language, COPY and INCLUDE references
 * with their line and column, EXEC CICS maps, programs called, COBOL divisions and a SHA-256 hash
 * of the text. COBOL is read in fixed format (columns 1-6 sequence, * or / in column 7 for a
 * comment, code in 8-72), PL/I and REXX with comments in slash-star pairs, assembler with * or .*
 * in column 1 (code to column 71), JCL with //* comments; any other text has blank and code lines
 * only.
 */
public class ScanArea extends Area {

	/**
	 * A language: its code, the pattern its text shows, the one that shows a program rather than a
	 * part it includes (group 1, where it has one, names the program), and whether COPY names a part.
	 */
	private record Language(String code, Pattern shows, Pattern main, boolean copies) {
	}

	private static final String NAME = "[\\w#@$-]+";
	private static final List<Language> LANGUAGES = List.of(
			new Language("JCL", Pattern.compile("\\A([ \\t\\r]*\\n|//\\*.*\\n)*//[\\w#@$]*[ ]+(JOB|PROC|EXEC|DD|SET|JCLLIB|INCLUDE)\\s"),
					Pattern.compile("(?m)^//([\\w#@$]+)\\s+JOB\\s"), false),
			new Language("COB", Pattern.compile("(?im)(?<![\\w-])(IDENTIFICATION|ID)\\s+DIVISION\\b|^.{6} {1,4}01 +[A-Z][\\w-]*(\\s*\\.|\\s+PIC)"),
					Pattern.compile("(?i)PROGRAM-ID\\.?\\s+['\"]?(" + NAME + ")"), true),
			new Language("REXX", Pattern.compile("(?i)\\A\\s*/\\*.*REXX"), Pattern.compile("\\A"), false),
			new Language("PLI", Pattern.compile("(?im)\\bPROC(EDURE)?\\s+OPTIONS\\s*\\(|^[ \\t]*(DCL|DECLARE)\\s|%INCLUDE\\s"),
					Pattern.compile("(?i)([\\w#@$]+)\\s*:\\s*PROC(EDURE)?\\s+OPTIONS\\s*\\("), false),
			new Language("ASM", Pattern.compile("(?m)^[\\w#@$]*[ ]+(CSECT|RSECT|START|DSECT|MACRO|AMODE|RMODE)\\b"),
					Pattern.compile("(?m)^([\\w#@$]+)[ ]+(CSECT|RSECT|START)\\b"), true));
	private static final Language UNKNOWN = new Language("UNKNOWN", null, null, false);

	private static final Pattern COPY = Pattern.compile(
			"(?i)(?<![\\w#@$-])COPY\\s+['\"]?(?<name>" + NAME + ")['\"]?(?:\\s+(?:OF|IN)\\s+(?<dd>" + NAME + "))?");
	/** EXEC SQL INCLUDE, ++INCLUDE, PL/I's %INCLUDE DD(MEMBER) and JCL's INCLUDE MEMBER=. */
	private static final Pattern INCLUDE = Pattern.compile("(?i)(?:(?<![\\w#@$-])EXEC\\s+SQL\\s+|\\+\\+|%|(?<![\\w#@$%+-]))"
			+ "INCLUDE\\s+(?:MEMBER=)?(?:(?<dd>[\\w#@$]+)\\s*\\(\\s*)?(?<name>" + NAME + ")");
	private static final Pattern DIVISION = Pattern.compile("(?i)^\\s*(IDENTIFICATION|ID|ENVIRONMENT|DATA|PROCEDURE)\\s+DIVISION\\b");
	private static final Pattern CALL = Pattern.compile("(?i)(?<![\\w-])(?:CALL\\s+['\"]|PGM=)([\\w#@$]+)");
	private static final Pattern MAP = Pattern.compile("(?is)^(SEND|RECEIVE)\\s+MAP\\s*\\(\\s*['\"]?([\\w#@$]+)");
	private static final Pattern MAPSET = Pattern.compile("(?i)MAPSET\\s*\\(\\s*['\"]?([\\w#@$]+)");
	private static final Pattern TRANSFER = Pattern.compile("(?is)^(?:LINK|XCTL)\\b.*?PROGRAM\\s*\\(\\s*['\"]?([\\w#@$]+)");

	ScanArea(StandInServer server) {
		super(server);
	}

	@Override
	protected void handle(Request r) throws IOException {
		switch (r.method + " " + r.path) {
		case "GET /sourceinfo" -> r.ok(source(r, path(r)));
		case "POST /sourceinfofromcontent" -> r.ok(scan(r.text(), null));
		case "GET /sourcecontainerinfo" -> r.ok(container(r, path(r)));
		default -> {
		}
		}
	}

	private static String path(Request r) {
		String path = r.query("path", "");
		if (path.isBlank()) {
			throw Request.badRequest("A path is needed.");
		}
		return path;
	}

	/** The figures of one UNIX file, or of a sequential data set or member A.B(C). */
	private JSONObject source(Request r, String path) throws IOException {
		if (!path.startsWith("/")) {
			DatasetStore.Name name = DatasetStore.Name.of(path);
			return scan(text(r, name.toString()), name.member() == null ? name.dsn() : name.member());
		}
		Path file = server.unixPath(path);
		if (!Files.isRegularFile(file)) {
			throw Files.exists(file) ? Request.badRequest(path + " is not a file.") : Request.notFound("No such file: " + path);
		}
		return scan(text(r, path), file.getFileName().toString());
	}

	/**
	 * The figures of each file in a UNIX folder, or each member of a PDS, whose name matches the
	 * Filename-Filter glob (upper case for members), by name.
	 */
	private JSONArray container(Request r, String path) throws IOException {
		boolean unix = path.startsWith("/");
		List<String> names;
		if (unix) {
			Path dir = server.unixPath(path);
			if (!Files.isDirectory(dir)) {
				throw Files.exists(dir) ? Request.badRequest(path + " is not a folder.") : Request.notFound("No such folder: " + path);
			}
			try (Stream<Path> files = Files.list(dir)) {
				names = files.filter(Files::isRegularFile).map(f -> f.getFileName().toString()).sorted().toList();
			}
		} else {
			names = server.datasets.members(path);
		}
		String filter = r.header("Filename-Filter");
		PathMatcher matches = FileSystems.getDefault().getPathMatcher(
				"glob:" + (filter == null || filter.isBlank() ? "*" : unix ? filter : filter.toUpperCase(Locale.ROOT)));
		String prefix = unix ? path.replaceFirst("/*$", "/") : DatasetStore.Name.of(path).dsn() + "(";
		JSONArray infos = new JSONArray();
		for (String name : names) {
			if (matches.matches(Path.of(name))) {
				infos.put(scan(text(r, prefix + name + (unix ? "" : ")")), name));
			}
		}
		return infos;
	}

	/**
	 * The text of a UNIX file or a data set: decoded with the request's Host-Encoding, else with the
	 * file's tag or the data sets' host encoding.
	 */
	private String text(Request r, String path) throws IOException {
		String encoding = r.header("Host-Encoding");
		boolean none = encoding == null || encoding.isBlank();
		if (!path.startsWith("/")) {
			return new String(server.datasets.bytes(path), DatasetsArea.charset(encoding));
		}
		return none ? UnixFilesArea.readText(server, path)
				: new String(Files.readAllBytes(server.unixPath(path)), UnixFilesArea.charset(encoding));
	}

	/** The figures of a source's text; name is its file or member name, null for posted text. */
	static JSONObject scan(String text, String name) {
		Language language = LANGUAGES.stream().filter(l -> l.shows().matcher(text).find()).findFirst().orElse(UNKNOWN);
		List<String> lines = text.lines().toList();
		String[] code = new String[lines.size()];
		int blank = 0;
		int comments = 0;
		boolean inComment = false;
		for (int i = 0; i < code.length; i++) {
			String line = lines.get(i);
			String meant = line;
			switch (language.code()) {
			case "COB" -> {
				meant = columns(line, 6, 72);
				code[i] = meant.startsWith("*") || meant.startsWith("/") ? "" : " ".repeat(7) + columns(line, 7, 72);
			}
			case "ASM" -> {
				meant = columns(line, 0, 71);
				code[i] = meant.startsWith("*") || meant.startsWith(".*") ? "" : meant;
			}
			case "JCL" -> {
				meant = columns(line, 0, 72);
				code[i] = meant.startsWith("//*") ? "" : meant;
			}
			case "PLI", "REXX" -> {
				StringBuilder kept = new StringBuilder(line);
				for (int c = 0; c < line.length(); c++) {
					boolean mark = line.startsWith(inComment ? "*/" : "/*", c);
					if (mark || inComment) {
						kept.setCharAt(c, ' ');
					}
					if (mark) {
						kept.setCharAt(++c, ' ');
						inComment = !inComment;
					}
				}
				code[i] = kept.toString();
			}
			default -> code[i] = line;
			}
			if (meant.isBlank()) {
				blank++;
			} else if (code[i].isBlank()) {
				comments++;
			}
		}

		JSONObject info = new JSONObject().put("languageCd", language.code()).put("recordCount", String.valueOf(code.length))
				.put("blankLines", String.valueOf(blank)).put("commentLines", String.valueOf(comments))
				.put("nonCommentLines", String.valueOf(code.length - blank - comments)).put("fileHash", sha256(text));
		JSONArray references = new JSONArray();
		Map<String, JSONArray> included = new LinkedHashMap<>();
		for (int i = 0; i < code.length; i++) {
			for (Pattern pattern : language.copies() ? List.of(COPY, INCLUDE) : List.of(INCLUDE)) {
				String type = pattern == COPY ? "COPY" : "INCLUDE";
				for (Matcher m = pattern.matcher(code[i]); m.find();) {
					references.put(new JSONObject().put("name", m.group("name")).put("type", type).put("fileTypeCd", "INCL")
							.putOpt("ddName", m.group("dd")).put("fileLineNo", String.valueOf(i + 1))
							.put("startColumnNo", String.valueOf(m.start("name") + 1)));
					included.computeIfAbsent(type, t -> new JSONArray()).put(m.group("name"));
				}
			}
			Matcher division = DIVISION.matcher(code[i]);
			if (division.find()) {
				String key = division.group(1).toLowerCase();
				info.put(("id".equals(key) ? "identification" : key) + "Division", String.valueOf(i + 1));
			}
		}
		info.put("references", references).put("referencesIncl", new JSONObject(included));

		String joined = String.join("\n", code);
		Set<String> transfers = new LinkedHashSet<>();
		for (Matcher m = CALL.matcher(joined); m.find();) {
			transfers.add(m.group(1));
		}
		Map<String, JSONArray> mapsets = new LinkedHashMap<>();
		Set<String> maps = new LinkedHashSet<>();
		int cics = 0;
		String end = "(?:END-EXEC|;|" + ("ASM".equals(language.code()) ? "\\n" : "$") + ")";
		for (Matcher m = Pattern.compile("(?is)(?<![\\w-])EXEC\\s+CICS\\s+(.*?)" + end).matcher(joined); m.find(); cics++) {
			Matcher map = MAP.matcher(m.group(1));
			Matcher transfer = TRANSFER.matcher(m.group(1));
			if (map.find()) {
				Matcher set = MAPSET.matcher(m.group(1));
				String mapset = set.find() ? set.group(1) : map.group(2);
				if (maps.add(mapset + " " + map.group(1).toUpperCase() + " " + map.group(2))) {
					mapsets.computeIfAbsent(mapset, s -> new JSONArray())
							.put(new JSONObject().put("mapType", map.group(1).toUpperCase()).put("map", map.group(2)));
				}
			} else if (transfer.find()) {
				transfers.add(transfer.group(1));
			}
		}
		JSONArray cicsMaps = new JSONArray();
		mapsets.forEach((set, list) -> cicsMaps.put(new JSONObject().put("mapSetType", "BMS").put("mapSet", set).put("maps", list)));
		info.put("execCICS", String.valueOf(cics)).put("cicsMaps", cicsMaps).put("controlTransfersLink", transfers);

		Matcher main = language.main() == null ? null : language.main().matcher(joined);
		boolean program = main != null && main.find();
		info.put("fileTypeCd", main == null ? UNKNOWN.code() : program ? "MAIN" : "INCL");
		String logical = program && main.groupCount() > 0 ? main.group(1)
				: name == null ? null : name.replaceFirst("\\.[^.]*$", "").toUpperCase();
		if (name != null) {
			info.put("name", name).put("extension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
		}
		return info.putOpt("logicalName", logical);
	}

	/** A content answer, with the figures of its text under "scan" when the scan header is "true". */
	static JSONObject scanned(Request r, JSONObject answer, String text, String name) {
		return "true".equals(r.header("scan")) ? answer.put("scan", scan(text, name)) : answer;
	}

	/** The columns from (0-based) up to to of a line, as far as the line reaches. */
	private static String columns(String line, int from, int to) {
		return line.substring(Math.min(from, line.length()), Math.min(to, line.length()));
	}

	private static String sha256(String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
