/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * /jobs: a spool of submitted jobs, kept in memory. A job is read from its JCL: its name, classes,
 * programmer and TYPRUN from the JOB card, its steps from the EXEC cards. The stand-in cannot run
 * the steps' programs, so a job's run is computed from its JCL: it ends at once, each step with
 * condition code 0000 (a JCL ERROR when it has no step), unless it was submitted with TYPRUN=HOLD;
 * then it waits held in the input queue, with an address space, until it is released (and runs)
 * or cancelled. Its spool files JESMSGLG, JESJCL and JESYSMSG are written from the JCL and the
 * run, kept in the code page it was submitted in (Host-Encoding, else IBM-1047), and read back in
 * the Host-Encoding of the request.
 */
public class JobsArea extends Area {

	private static final Pattern JOB_CARD = Pattern.compile("//([A-Z#@$][A-Z0-9#@$]{0,7})\\s+JOB\\b\\s*(.*)");
	private static final Pattern EXEC_CARD = Pattern.compile("//(\\S*)\\s+EXEC\\s+(?:PGM=|PROC=)?([^,\\s]+).*");
	private static final Pattern PROGRAMMER = Pattern.compile("^(?:\\([^)]*\\)|'[^']*'|[^,'\\s]*),'?([^',=]*)'?(?=[,\\s]|$)");
	private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH.mm.ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEEE, dd MMM yyyy", Locale.ENGLISH);
	private static final String[] FILES = { "JESMSGLG", "JESJCL", "JESYSMSG" };

	/** A job in the spool, with its three spool files as lines. */
	private static final class Job {
		String name, id, owner, jcl, programmer, jobClass, sysoutClass, returnCode = "", status = "INPUT";
		int asid;
		boolean held;
		Charset charset;
		final Instant entered = Instant.now();
		final List<String> steps = new ArrayList<>();
		final List<List<String>> files = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

		boolean ended() {
			return "OUTPUT".equals(status);
		}
	}

	/** The jobs by id, in the order they came. */
	private final Map<String, Job> spool = new LinkedHashMap<>();
	private int submitted;

	JobsArea(StandInServer server) {
		super(server);
	}

	@Override
	protected synchronized void handle(Request r) throws IOException {
		String[] parts = r.path.split("/");
		try {
			if ("POST".equals(r.method) && parts.length == 2) {
				r.json(201, json(submit(r, parts[1])));
			} else if ("GET".equals(r.method) && parts.length < 2) {
				list(r);
			} else if ("GET".equals(r.method) && r.path.equals("/displayactive/sys")) {
				system(r);
			} else if ("GET".equals(r.method) && r.path.equals("/displayactive/all")) {
				addressSpaces(r);
			} else if (parts.length > 2) {
				job(r, job(Request.decode(parts[1]), Request.decode(parts[2])), parts);
			}
		} catch (NoSuchFileException e) {
			throw Request.notFound("No such file: " + String.valueOf(e.getFile()).replace(server.unixPath("/").toString(), ""));
		}
	}

	/** The requests on one job: its info, status changes, purge, spool files, content and JCL. */
	private void job(Request r, Job job, String[] parts) throws IOException {
		String function = r.method + " " + String.join("/", List.of(parts).subList(3, parts.length));
		if (function.startsWith("POST files/") && parts.length == 7 && "export".equals(parts[5])) {
			server.datasets.write(Request.decode(parts[6]), text(job, file(job, parts[4]), null), r.user);
			r.ok(new JSONObject());
			return;
		}
		switch (function.replaceFirst("^GET files/[^/]+/", "GET files/ID/")) {
		case "GET " -> r.ok(json(job));
		case "PUT " -> {
			change(job, r.json().optString("request"), r.header("new-class"), r.user);
			r.ok(json(job));
		}
		case "DELETE " -> {
			spool.remove(job.id);
			r.ok(new JSONObject());
		}
		case "GET files" -> {
			JSONArray items = new JSONArray();
			for (int i = 0; i < FILES.length; i++) {
				items.put(new JSONObject().put("id", String.valueOf(i + 1)).put("ddName", FILES[i])
						.put("step name", "JES2").put("proc step", "").put("recordCount", String.valueOf(job.files.get(i).size()))
						.put("dsName", String.format("%s.%s.%s.D%07d.%s", job.owner, job.name, job.id, i + 2, FILES[i])));
			}
			r.ok(new JSONObject().put("items", items));
		}
		case "GET files/ID/content" -> r.ok(new JSONObject().put("content",
				text(job, DatasetsArea.records(file(job, parts[4]), r.header("record-range")), r.header("Host-Encoding"))));
		case "GET files/ID/rawContent" -> r.send(200, "application/octet-stream",
				text(job, file(job, parts[4]), r.header("Host-Encoding")).getBytes(StandardCharsets.UTF_8));
		case "GET jcl" -> r.ok(new JSONObject().put("content",
				new String(job.jcl.getBytes(job.charset), DatasetsArea.charset(r.header("Host-Encoding")))));
		default -> {
		}
		}
	}

	/**
	 * Reads the JCL from the request body, a data set or a UNIX file, in the Host-Encoding, puts in
	 * the JCL-Symbols ("NAME=VALUE,...", for &NAME or &NAME.), spools the job and runs it unless it
	 * asks TYPRUN=HOLD.
	 */
	private Job submit(Request r, String source) throws IOException {
		String encoding = r.header("Host-Encoding");
		Charset charset = DatasetsArea.charset(encoding);
		JSONObject body = r.json();
		String jcl = switch (source) {
		case "string" -> new String(body.optString("jcl").getBytes(charset), charset);
		case "dataset" -> new String(server.datasets.bytes(body.optString("file")), charset);
		case "unix" -> encoding == null || encoding.isBlank() ? UnixFilesArea.readText(server, body.optString("file"))
				: new String(Files.readAllBytes(server.unixPath(body.optString("file"))), charset);
		default -> throw Request.notFound("No such way to submit a job: " + source);
		};
		String text = jcl;
		String symbols = r.header("JCL-Symbols");
		for (String symbol : symbols == null ? new String[0] : symbols.split(",")) {
			int equals = symbol.indexOf('=');
			if (equals < 1) {
				throw Request.badRequest("A JCL symbol is NAME=VALUE, not " + symbol + ".");
			}
			text = Pattern.compile("&" + Pattern.quote(symbol.substring(0, equals).trim()) + "(?![A-Z0-9#@$])\\.?")
					.matcher(text).replaceAll(Matcher.quoteReplacement(symbol.substring(equals + 1)));
		}
		String[] lines = text.split("\r?\n");
		int first = 0;
		while (first < lines.length && (lines[first].isBlank() || lines[first].startsWith("//*"))) {
			first++;
		}
		Matcher card = JOB_CARD.matcher(first < lines.length ? lines[first] : "");
		if (!card.matches()) {
			throw Request.badRequest("The JCL does not start with a JOB card.");
		}
		String operands = card.group(2);
		for (int i = first + 1; operands.trim().endsWith(",") && i < lines.length && lines[i].startsWith("// "); i++) {
			operands = operands.trim() + lines[i].substring(2).trim();
		}
		Job job = new Job();
		job.name = card.group(1);
		job.id = String.format("JOB%05d", ++submitted);
		job.asid = 0x40 + submitted;
		job.owner = r.user;
		job.jcl = jcl;
		job.charset = charset;
		Matcher programmer = PROGRAMMER.matcher(operands);
		job.programmer = programmer.find() ? programmer.group(1) : "";
		job.jobClass = keyword(operands, "CLASS", "A");
		job.sysoutClass = keyword(operands, "MSGCLASS", "A");
		job.held = "HOLD".equals(keyword(operands, "TYPRUN", ""));
		String at = LocalDateTime.now().format(CLOCK) + " " + job.id + "  ";
		job.files.get(0).add(at + "---- " + LocalDateTime.now().format(DAY).toUpperCase(Locale.ENGLISH) + " ----");
		job.files.get(0).add(at + "IRR010I  USERID " + job.owner + " IS ASSIGNED TO THIS JOB.");
		int statement = 0;
		for (String line : lines) {
			Matcher exec = EXEC_CARD.matcher(line);
			if (exec.matches()) {
				job.steps.add(exec.group(1).isEmpty() ? exec.group(2) : exec.group(1));
			}
			if (line.startsWith("/")) {
				job.files.get(1).add(line.matches("//[^* ].*") ? String.format("%10d %s", ++statement, line) : "           " + line);
			}
		}
		spool.put(job.id, job);
		if (!job.held) {
			run(job);
		}
		return job;
	}

	private static String keyword(String operands, String name, String otherwise) {
		Matcher m = Pattern.compile("," + name + "=([^,\\s]+)").matcher("," + operands);
		return m.find() ? m.group(1) : otherwise;
	}

	/** The run: each step ends with condition code 0000; a job without steps is a JCL error. */
	private static void run(Job job) {
		String at = LocalDateTime.now().format(CLOCK) + " " + job.id + "  ";
		job.status = "OUTPUT";
		if (job.steps.isEmpty()) {
			job.returnCode = "JCL ERROR";
			job.files.get(2).add("IEF452I " + job.name + " - JOB NOT RUN - JCL ERROR");
			job.files.get(0).add(at + "$HASP396 " + job.name + " TERMINATED");
			return;
		}
		job.returnCode = "CC 0000";
		job.files.get(0).add(at + "$HASP373 " + job.name + " STARTED - CLASS " + job.jobClass);
		for (String step : job.steps) {
			job.files.get(2).add("IEF142I " + job.name + " " + step + " - STEP WAS EXECUTED - COND CODE 0000");
		}
		job.files.get(0).add(at + "$HASP395 " + job.name + " ENDED - RC=0000");
	}

	/** hold, release (a held job in the input queue then runs), cancel, requeue_exec, requeue_output. */
	private static void change(Job job, String request, String newClass, String user) {
		switch (request) {
		case "hold" -> job.held = true;
		case "release" -> {
			job.held = false;
			if (!job.ended()) {
				run(job);
			}
		}
		case "cancel" -> {
			if (job.ended()) {
				throw Request.badRequest("The job " + job.name + "(" + job.id + ") has already ended.");
			}
			job.held = false;
			job.status = "OUTPUT";
			job.returnCode = "CANCELED";
			job.files.get(0).add(LocalDateTime.now().format(CLOCK) + " " + job.id + "  " + job.name + " CANCELED BY " + user);
		}
		case "requeue_exec", "requeue_output" -> {
			if (newClass == null || !newClass.matches("[A-Z0-9]")) {
				throw Request.badRequest("A class is one letter or digit, not " + newClass + ".");
			}
			if (request.endsWith("exec")) {
				job.jobClass = newClass;
			} else {
				job.sysoutClass = newClass;
			}
		}
		default -> throw Request.badRequest("Unknown request: " + request);
		}
	}

	/** The jobs whose name starts with the prefix, whose owner matches and in the status (or ALL). */
	private void list(Request r) throws IOException {
		Predicate<String> name = DatasetStore.matcher(r.query("prefix", "*").toUpperCase(Locale.ROOT) + "*");
		Predicate<String> owner = DatasetStore.matcher(r.query("owner", "*").toUpperCase(Locale.ROOT));
		String status = r.query("status", "ALL");
		JSONArray items = new JSONArray();
		for (Job job : spool.values()) {
			if (name.test(job.name) && owner.test(job.owner) && ("ALL".equals(status) || status.equals(job.status))) {
				items.put(only(json(job), r.header("Included-Attributes")));
			}
		}
		r.ok(new JSONObject().put("items", items));
	}

	private static JSONObject json(Job job) {
		JSONObject json = new JSONObject().put("jobName", job.name).put("jobId", job.id).put("owner", job.owner)
				.put("status", job.status).put("type", "JOB").put("subsystem", "JES2").put("returnCode", job.returnCode)
				.put("executionClass", job.jobClass).put("sysoutClass", job.sysoutClass).put("programmer", job.programmer)
				.put("holdStatus", job.held ? "HELD" : "").put("systemEntryDateTime", job.entered.toString())
				.put("phaseName", job.ended() ? "Job is on the hard copy queue" : "Job is held in the input queue");
		return job.ended() ? json : json.put("asID", String.format("%04X", job.asid));
	}

	/** The object with only the attributes named (comma-separated), or all when none are. */
	private static JSONObject only(JSONObject json, String attributes) {
		if (attributes == null) {
			return json;
		}
		JSONObject kept = new JSONObject();
		for (String name : attributes.split(",")) {
			if (json.has(name.trim())) {
				kept.put(name.trim(), json.get(name.trim()));
			}
		}
		return kept;
	}

	/** This machine's figures: its processors, and its load as the busy share of them. */
	private static void system(Request r) throws IOException {
		int cpus = Runtime.getRuntime().availableProcessors();
		double load = Math.max(0, ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage());
		r.ok(new JSONObject().put("number_of_cpus", cpus).put("cpuPct", Math.min(100, load * 100 / cpus))
				.put("number_of_100Pct_busy_cpus", (int) Math.min(cpus, load))
				.put("system_name", InetAddress.getLocalHost().getHostName()));
	}

	/** An address space for each of the session user's jobs that has not ended. */
	private void addressSpaces(Request r) throws IOException {
		JSONArray spaces = new JSONArray();
		for (Job job : spool.values()) {
			if (!job.ended() && job.owner.equals(r.user)) {
				spaces.put(only(new JSONObject().put("asid", String.valueOf(job.asid)).put("asidx", String.format("%04X", job.asid))
						.put("job_name", job.name).put("job_id", job.id).put("user_id", job.owner).put("job_class", job.jobClass)
						.put("elapsed", String.valueOf(Duration.between(job.entered, Instant.now()).toSeconds()))
						.put("system_name", InetAddress.getLocalHost().getHostName())
						.put("position_description", job.held ? "held in the input queue" : "in the input queue"),
						r.header("Included-Attributes")));
			}
		}
		r.ok(spaces);
	}

	private Job job(String name, String id) {
		Job job = spool.get(id.toUpperCase(Locale.ROOT));
		if (job == null || !"*".equals(name) && !job.name.equalsIgnoreCase(name)) {
			throw Request.notFound("No job " + name + "(" + id + ") in the spool.");
		}
		return job;
	}

	private static List<String> file(Job job, String id) {
		if (!id.matches("[1-" + FILES.length + "]")) {
			throw Request.notFound("The job " + job.id + " has no spool file " + id + ".");
		}
		return job.files.get(Integer.parseInt(id) - 1);
	}

	/** The records, one a line, as kept in the job's code page and read in the encoding. */
	private static String text(Job job, List<String> records, String encoding) {
		StringBuilder text = new StringBuilder();
		records.forEach(record -> text.append(record).append('\n'));
		return new String(text.toString().getBytes(job.charset), DatasetsArea.charset(encoding));
	}
}
