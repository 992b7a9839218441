/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * /unixcommands: runs an invocation with /bin/sh -c in a directory of the UNIX file tree, and
 * answers its output as JSON, or streams it as plain text from /unixcommands/shellcommand.
 */
public class UnixCommandsArea extends Area {

	UnixCommandsArea(StandInServer server) {
		super(server);
	}

	@Override
	protected void handle(Request request) throws IOException {
		if (!"POST".equals(request.method)) {
			return;
		}
		JSONObject body = request.json();
		String path = body.optString("path");
		String invocation = body.optString("invocation");
		Path directory = server.unixPath(path);
		if (!Files.isDirectory(directory)) {
			throw Request.notFound("The directory " + path + " does not exist.");
		}
		ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", invocation).directory(directory.toFile());
		if ("/shellcommand".equals(request.path)) {
			// The variables come as a JSON object encoded in a string.
			String variables = body.optString("environmentVariables", "");
			if (!variables.isEmpty()) {
				JSONObject map = new JSONObject(variables);
				for (String name : map.keySet()) {
					builder.environment().put(name, map.getString(name));
				}
			}
			Process process = builder.redirectErrorStream(true).start();
			try (InputStream in = process.getInputStream();
					OutputStream out = request.stream(200, "text/plain; charset=UTF-8")) {
				in.transferTo(out);
			}
			return;
		}
		if (!request.path.isEmpty() && !"/".equals(request.path)) {
			return;
		}
		Process process = builder.start();
		ByteArrayOutputStream stderr = new ByteArrayOutputStream();
		Thread errors = new Thread(() -> {
			try (InputStream in = process.getErrorStream()) {
				in.transferTo(stderr);
			} catch (IOException e) {
				// the process ended
			}
		});
		errors.start();
		String stdout = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		int exitCode;
		try {
			exitCode = process.waitFor();
			errors.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		String errorText = stderr.toString(StandardCharsets.UTF_8);
		boolean pretty = "true".equalsIgnoreCase(request.header("pretty-output"));
		JSONObject output = pretty
				? new JSONObject().put("stdout", lines(stdout)).put("stderr", lines(errorText))
				: new JSONObject().put("stdout", stdout).put("stderr", errorText);
		request.ok(new JSONObject().put("output", output).put("path", path)
				.put("exit code", String.valueOf(exitCode)).put("invocation", invocation));
	}

	private static JSONArray lines(String text) {
		return new JSONArray(text.isEmpty() ? List.of() : List.of(text.split("\n")));
	}
}
