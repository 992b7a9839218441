/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;

/**
 * /info/serverdetails: the server's details, from its settings and this machine.
 */
public class InfoArea extends Area {

	/** The z/OS level the stand-in plays. */
	static final String ZOS_VERSION = "2.5";

	InfoArea(StandInServer server) {
		super(server);
	}

	@Override
	protected boolean open(Request request) {
		return true;
	}

	@Override
	protected void handle(Request request) throws IOException {
		if (!"GET".equals(request.method) || !"/serverdetails".equals(request.path)) {
			return;
		}
		request.ok(new JSONObject()
				.put("rseapi_hostname", InetAddress.getLocalHost().getHostName())
				.put("zos_version", ZOS_VERSION)
				.put("rse_version", server.version)
				.put("rseapi_port", String.valueOf(server.port()))
				.put("rseapi_version", server.version)
				.put("base_path", "/rseapi")
				.put("cea_tso_set", true)
				.put("json_pretty_output", true)
				.put("rseapi_auth_methods", "basic,jwt")
				.put("rce_enabled", true));
	}
}
