/*
 * Runs UNIX and TSO commands through their services on the server that StandIn.login() connects
 * to, checking the output streams, exit codes, the line-split output, streamed shell output and
 * argument checks. The UNIX test covers plain and line-split output; the TSO test also checks how
 * unquoted data set names take the user's prefix.
 */
package com.ibm.zexplorer.rseapi.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.zexplorer.rseapi.sdk.model.ICommandOutput;
import com.ibm.zexplorer.rseapi.sdk.model.IPrettyCommandOutput;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.MVSDatasetProperties;
import com.ibm.zexplorer.rseapi.sdk.model.MVSDatasetProperties.Type;
import com.ibm.zexplorer.rseapi.sdk.services.ITSOCommandService;
import com.ibm.zexplorer.rseapi.sdk.services.IUnixCommandService;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Jobs J34-J35: UNIX and TSO commands.
 */
class CommandsTest {

	/**
	 * JUnit makes a new instance for each test method, so each test logs in afresh.
	 */
	private final ISession session = StandIn.login();

	@Test
	void unixCommands() throws Exception {
		IUnixCommandService unix = RSEAPI.unixCommandService();
		// The exit code comes back as text, "0" for success, and stdout keeps its trailing
		// newline.
		ICommandOutput echo = unix.run(session, "/", "echo hello", false);
		assertEquals("hello\n", echo.getStdOut());
		assertEquals("", echo.getStdErr());
		assertEquals("0", echo.getExit_code());
		assertEquals("echo hello", echo.getInvocation());

		// A failing command does not throw; the failure shows only in a non-zero exit code and in
		// stderr.
		ICommandOutput failing = unix.run(session, "/", "ls no-such-file", false);
		assertNotEquals("0", failing.getExit_code());
		assertTrue(failing.getStdErr().contains("no-such-file"));

		// With true the result is an IPrettyCommandOutput that splits each stream into lines
		// without the trailing newline; the >&2 redirect sends c to stderr, so each list is
		// checked separately.
		IPrettyCommandOutput pretty = (IPrettyCommandOutput) unix.run(session, "/", "echo a; echo b; echo c >&2", true);
		assertEquals(List.of("a", "b"), pretty.getStdOutAsList());
		assertEquals(List.of("c"), pretty.getStdErrorAsList());

		// The map supplies environment variables to the shell, here GREETING=hi, and the returned
		// stream is closed by the try block.
		try (InputStream shell = unix.runInShell(session, "/", "echo value=$GREETING", Map.of("GREETING", "hi"))) {
			assertEquals("value=hi\n", new String(shell.readAllBytes(), StandardCharsets.UTF_8));
		}

		// An empty working directory and an empty command are both refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> unix.run(session, "", "echo", false));
		assertThrows(IllegalArgumentException.class, () -> unix.runInShell(session, "/", "", null));
	}

	@Test
	void tsoCommands() throws Exception {
		ITSOCommandService tso = RSEAPI.tsoCommandService();
		assertTrue(tso.run(session, "TIME", false).startsWith("IKJ56650I TIME-"));
		assertEquals("IKJ56500I COMMAND NOSUCH NOT FOUND\n", tso.run(session, "nosuch", true));
		// The PROFILE output shows the user as the TSO prefix, which is why the unquoted name
		// below resolves to IBMUSER.TSO.CNTL.
		assertTrue(tso.run(session, "PROFILE", false, "shell1").contains("PREFIX(" + StandIn.USER + ")"));
		RSEAPI.mvsDatasetService().createDataset(session, new MVSDatasetProperties("IBMUSER.TSO.CNTL", Type.PDS));
		String listed = tso.run(session, "LISTDS TSO.CNTL", false);
		assertTrue(listed.startsWith("IBMUSER.TSO.CNTL\n") && listed.contains("PO"), listed);
		// A quoted name is taken as it stands, with no prefix added.
		assertEquals("DATA SET 'NO.SUCH' NOT IN CATALOG\n", tso.run(session, "LISTDS 'NO.SUCH'", true));
		try (InputStream shell = tso.runInShell(session, "TIME")) {
			assertTrue(new String(shell.readAllBytes(), StandardCharsets.UTF_8).startsWith("IKJ56650I TIME-"));
		}
		// An empty TSO command is refused like an empty UNIX one.
		assertThrows(IllegalArgumentException.class, () -> tso.run(session, "", false));
	}
}
