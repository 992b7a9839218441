/*
 * Part of the stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README).
 * It is not the real server: it serves the SDK's requests on this machine.
 */
package standin;

import java.io.IOException;

/**
 * One area of the server, such as /auth or /unixfiles: it answers every request below its name.
 */
public abstract class Area {

	protected final StandInServer server;

	protected Area(StandInServer server) {
		this.server = server;
	}

	/** True for the requests that need no token; every other one without a valid token gets 401. */
	protected boolean open(Request request) {
		return false;
	}

	/** Answers the request, or throws {@link Request.Fail}. */
	protected abstract void handle(Request request) throws IOException;
}
