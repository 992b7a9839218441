package com.ibm.zexplorer.rseapi.sdk;

import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

import standin.StandInServer;

/**
 * Starts the stand-in server (stubs/) in this JVM once for the whole test run, on a free port with
 * a new root below target/, and logs in to it as a user does.
 */
public final class StandIn {

	public static final String USER = "IBMUSER";
	public static final String PASSWORD = "SYS1";

	private static StandInServer server;

	private StandIn() {
	}

	public static synchronized StandInServer server() {
		if (server == null) {
			server = start("rseapi.users", USER + ":" + PASSWORD + ",PWUSER:OLDPW");
		}
		return server;
	}

	/** Starts a further server with the given settings, as name, value pairs. */
	public static StandInServer start(String... settings) {
		Properties properties = new Properties();
		properties.setProperty("rseapi.port", "0");
		properties.setProperty("rseapi.root", Path.of("target", "standin", UUID.randomUUID().toString()).toString());
		for (int i = 0; i < settings.length; i += 2) {
			properties.setProperty(settings[i], settings[i + 1]);
		}
		try {
			return new StandInServer(properties);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String url() {
		return server().baseUrl();
	}

	public static ISession login() {
		return RSEAPI.authenticateService().login(url(), USER, PASSWORD.toCharArray());
	}
}
