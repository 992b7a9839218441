/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: TSO is part of the z/OS host, so this plain stand-in answers each
 * command with TSO-style lines computed from the command and the stand-in's own state.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * /tso?command= answers the command's lines as JSON (one text, or a list with the prettyOutput
 * header), and /tso/shellcommand?command= as plain text.
 */
public class TsoArea extends Area {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.ENGLISH);
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MMMM d,yyyy", Locale.ENGLISH);

	TsoArea(StandInServer server) {
		super(server);
	}

	@Override
	protected void handle(Request request) throws IOException {
		if (!"PUT".equals(request.method)) {
			return;
		}
		String command = request.query("command", "").trim();
		if (command.isEmpty()) {
			throw Request.badRequest("A command is needed.");
		}
		List<String> lines = run(request.user, command);
		if ("/shellcommand".equals(request.path)) {
			request.text(200, String.join("\n", lines) + "\n");
		} else if (request.path.isEmpty() || "/".equals(request.path)) {
			boolean pretty = "true".equalsIgnoreCase(request.header("prettyOutput"));
			request.ok(new JSONObject().put("output", pretty ? new JSONArray(lines) : String.join("\n", lines)));
		}
	}

	/** The lines TSO writes for one command of this user. */
	private List<String> run(String user, String command) {
		String[] words = command.split("\\s+", 2);
		String verb = words[0].toUpperCase();
		String operands = words.length > 1 ? words[1].trim() : "";
		List<String> lines = new ArrayList<>();
		switch (verb) {
		case "TIME" -> {
			LocalDateTime now = LocalDateTime.now();
			lines.add("IKJ56650I TIME-" + TIME.format(now) + ". CPU-00:00:00 SERVICE-0 SESSION-00:00:00 "
					+ DAY.format(now).toUpperCase());
		}
		case "PROFILE" -> lines.add("CHAR(0) LINE(0) PROMPT INTERCOM NOPAUSE MSGID MODE WTPMSG NORECOVER PREFIX("
				+ user + ")");
		case "LISTDS" -> listDataset(user, operands, lines);
		default -> lines.add("IKJ56500I COMMAND " + verb + " NOT FOUND");
		}
		return lines;
	}

	/**
	 * The attributes of a data set of the catalog; a name without quotes gets the user's prefix,
	 * and a member, if named, must exist.
	 */
	private void listDataset(String user, String operand, List<String> lines) {
		String name = operand.isEmpty() ? "" : operand.split("\\s+")[0];
		name = name.startsWith("'") ? name.replace("'", "") : user + "." + name;
		try {
			if (!server.datasets.exists(name)) {
				lines.add("DATA SET '" + name.toUpperCase() + "' NOT IN CATALOG");
				return;
			}
			JSONObject attributes = server.datasets.attributes(name);
			lines.add(attributes.getString("name"));
			lines.add("--RECFM-LRECL-BLKSIZE-DSORG");
			lines.add(String.format("  %-5s %-5s %-7s %s", attributes.get("recordFormat"), attributes.get("recordLength"),
					attributes.get("blockSize"), attributes.get("dataSetOrganization")));
			lines.add("--VOLUMES--");
			lines.add("  " + attributes.get("volumeSerial"));
		} catch (Request.Fail | IOException e) {
			lines.add("IKJ56710I INVALID DATA SET NAME, '" + name + "'");
		}
	}
}
