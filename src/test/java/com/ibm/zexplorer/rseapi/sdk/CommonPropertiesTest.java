/*
 * Tests the common properties service: creating, listing, copying, renaming and deleting
 * namespaces at the default and PRIVATE access levels, writing values of each JSON kind at
 * slash-separated paths and reading them back, the exceptions for missing names, existing targets
 * and empty arguments, and the calls refused by servers that StandIn.start reports with an older
 * rseapi.version. Namespaces and paths are named in each test so that the listings it checks hold
 * only what it wrote.
 */
package com.ibm.zexplorer.rseapi.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.zexplorer.rseapi.sdk.exceptions.ForbiddenRequestException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.services.ICommonPropertiesService;
import com.ibm.zexplorer.rseapi.sdk.services.ICommonPropertiesService.AccessLevel;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Jobs J36-J37: common properties namespaces, and the properties in them.
 */
class CommonPropertiesTest {

	/**
	 * Logins happen inside each test rather than here, as versionGates logs in to other servers
	 * with their own base URL.
	 */
	private final ICommonPropertiesService properties = RSEAPI.commonPropertiesService();

	@Test
	void namespaces() {
		ISession session = StandIn.login();
		properties.createNamespace(session, "editor");
		// A PRIVATE namespace is listed only when PRIVATE is asked for, and a default one only
		// when it is not, as the four checks below show.
		properties.createNamespace(session, "secrets", AccessLevel.PRIVATE);
		assertTrue(properties.listNamespaces(session).contains("editor"));
		assertFalse(properties.listNamespaces(session).contains("secrets"));
		assertTrue(properties.listNamespaces(session, AccessLevel.PRIVATE).contains("secrets"));
		assertFalse(properties.listNamespaces(session, AccessLevel.PRIVATE).contains("editor"));

		// A null path writes the object as the namespace's whole content.
		properties.setCommonProperties(session, "editor", null, new JSONObject().put("tabs", 4));
		// Read before the next write so the later check can see the time move forward.
		long modified = properties.getNamespaceLastModified(session, "editor");
		// Copy keeps the source and rename removes it, and both carry the properties over; names
		// may hold spaces.
		properties.copyNamespace(session, "editor", "editor copy");
		properties.renameNamespace(session, "editor", "editor 2");
		assertEquals(4, properties.getCommonProperties(session, "editor copy", null).getInt("tabs"));
		assertEquals(4, properties.getCommonProperties(session, "editor 2", null).getInt("tabs"));
		assertFalse(properties.listNamespaces(session).contains("editor"));

		properties.setCommonProperties(session, "editor 2", "tabs", 8);
		assertTrue(properties.getNamespaceLastModified(session, "editor 2") > modified);

		properties.deleteNamespace(session, "editor 2");
		properties.deleteNamespace(session, "secrets", AccessLevel.PRIVATE);
		assertFalse(properties.listNamespaces(session).contains("editor 2"));
		assertFalse(properties.listNamespaces(session, AccessLevel.PRIVATE).contains("secrets"));
		// "editor copy" still exists after the renames, so creating it again is forbidden rather
		// than ignored.
		assertThrows(ForbiddenRequestException.class, () -> properties.createNamespace(session, "editor copy"));
		assertThrows(IllegalArgumentException.class, () -> properties.createNamespace(session, ""));
	}

	@Test
	void setGetAndDeleteProperties() {
		ISession session = StandIn.login();
		properties.createNamespace(session, "ide", AccessLevel.PRIVATE);
		// Path "/" writes at the root; the later writes go under editor whether or not the path
		// starts with a slash, and they merge into the existing object, so tabs survives beside
		// them.
		properties.setCommonProperties(session, "ide", "/", new JSONObject().put("editor", new JSONObject().put("tabs", 4)),
				AccessLevel.PRIVATE);
		properties.setCommonProperties(session, "ide", "editor/recent", new JSONArray().put("a.txt").put("b.txt"),
				AccessLevel.PRIVATE);
		properties.setCommonProperties(session, "ide", "/editor/theme", "dark", AccessLevel.PRIVATE);
		// A double and a boolean are accepted as values here; the older server in versionGates
		// refuses such scalars.
		properties.setCommonProperties(session, "ide", "editor/zoom", 1.5, AccessLevel.PRIVATE);
		properties.setCommonProperties(session, "ide", "editor/wrap", true, AccessLevel.PRIVATE);

		JSONObject whole = properties.getCommonProperties(session, "ide", null, AccessLevel.PRIVATE);
		assertTrue(whole.similar(new JSONObject(
				"{\"editor\":{\"tabs\":4,\"recent\":[\"a.txt\",\"b.txt\"],\"theme\":\"dark\",\"zoom\":1.5,\"wrap\":true}}")),
				whole.toString());
		// A path that names an object returns that object itself, while a path naming any other
		// value comes back wrapped, as value shows.
		assertEquals(4, properties.getCommonProperties(session, "ide", "editor", AccessLevel.PRIVATE).getInt("tabs"));
		// getJSONArray(0) is the stored array itself, since the wrapper puts the value at index 0
		// of result.
		assertEquals("b.txt", value(session, "editor/recent").getJSONArray(0).get(1));
		assertEquals("dark", value(session, "/editor/theme").get(0));
		assertEquals(1.5, value(session, "editor/zoom").getDouble(0));
		assertEquals(true, value(session, "editor/wrap").get(0));

		// After the delete the path reads as not found, and its parent object no longer has the
		// key.
		properties.deleteCommonProperties(session, "ide", "editor/theme", AccessLevel.PRIVATE);
		assertThrows(ResourceNotFoundException.class, () -> value(session, "editor/theme"));
		assertFalse(properties.getCommonProperties(session, "ide", "editor", AccessLevel.PRIVATE).has("theme"));
	}

	/** The value at the path: the answer wraps it as {"result": [value]}. */
	private JSONArray value(ISession session, String path) {
		// Used only for paths whose value is not an object, which come back wrapped.
		return properties.getCommonProperties(session, "ide", path, AccessLevel.PRIVATE).getJSONArray("result");
	}

	@Test
	void missingNamespacesAndPaths() {
		ISession session = StandIn.login();
		// Each call on a namespace that does not exist throws ResourceNotFoundException.
		assertThrows(ResourceNotFoundException.class, () -> properties.getCommonProperties(session, "none", null));
		assertThrows(ResourceNotFoundException.class, () -> properties.setCommonProperties(session, "none", "a", 1));
		assertThrows(ResourceNotFoundException.class, () -> properties.renameNamespace(session, "none", "other"));
		assertThrows(ResourceNotFoundException.class, () -> properties.deleteNamespace(session, "none"));

		properties.createNamespace(session, "paths");
		properties.createNamespace(session, "taken");
		properties.setCommonProperties(session, "paths", "a/b", "text");
		// a/c is a missing sibling and a/b/c goes below a string value; both read as not found, as
		// does deleting under a missing parent x.
		assertThrows(ResourceNotFoundException.class, () -> properties.getCommonProperties(session, "paths", "a/c"));
		assertThrows(ResourceNotFoundException.class, () -> properties.getCommonProperties(session, "paths", "a/b/c"));
		assertThrows(ResourceNotFoundException.class, () -> properties.deleteCommonProperties(session, "paths", "x/b"));
		// Copying onto an existing namespace is forbidden, like creating one twice.
		assertThrows(ForbiddenRequestException.class, () -> properties.copyNamespace(session, "paths", "taken"));
		// An array at the root path is refused with IllegalArgumentException, as is an empty new
		// name.
		assertThrows(IllegalArgumentException.class,
				() -> properties.setCommonProperties(session, "paths", "/", new JSONArray().put(1)));
		assertThrows(IllegalArgumentException.class, () -> properties.renameNamespace(session, "paths", ""));
	}

	@Test
	void versionGates() {
		// StandIn.start takes a property name and value; with version 1.0.8 reported, every
		// namespace call here throws UnsupportedOperationException.
		StandInServer old = StandIn.start("rseapi.version", "1.0.8");
		try {
			ISession session = RSEAPI.authenticateService().login(old.baseUrl(), StandIn.USER,
					StandIn.PASSWORD.toCharArray());
			assertThrows(UnsupportedOperationException.class, () -> properties.listNamespaces(session));
			assertThrows(UnsupportedOperationException.class, () -> properties.createNamespace(session, "x"));
			assertThrows(UnsupportedOperationException.class, () -> properties.getCommonProperties(session, "x", null));
			assertThrows(UnsupportedOperationException.class,
					() -> properties.setCommonProperties(session, "x", null, new JSONObject()));
			assertThrows(UnsupportedOperationException.class, () -> properties.deleteNamespace(session, "x"));
		} finally {
			// Stopped in finally so a failed assert does not leave the server running.
			old.stop();
		}

		// Below 1.1.3 an array goes as an object keyed by the last path segment, and scalars are refused.
		StandInServer older = StandIn.start("rseapi.version", "1.1.0");
		// Logs in to this server's own base URL, as the session decides which server and version
		// each call sees.
		try {
			ISession session = RSEAPI.authenticateService().login(older.baseUrl(), StandIn.USER,
					StandIn.PASSWORD.toCharArray());
			properties.createNamespace(session, "x");
			// Leading and trailing slashes are dropped, so "/top/" stores the array under the key
			// top at the root.
			properties.setCommonProperties(session, "x", "/top/", new JSONArray().put(1));
			// The array lands at a.b.list, with the parent objects made as needed, as the expected
			// JSON shows.
			properties.setCommonProperties(session, "x", "a/b/list", new JSONArray().put(2));
			JSONObject whole = properties.getCommonProperties(session, "x", null);
			assertTrue(whole.similar(new JSONObject("{\"top\":[1],\"a\":{\"b\":{\"list\":[2]}}}")), whole.toString());
			// On 1.1.0 a scalar value and the namespace's last-modified time are both refused.
			assertThrows(UnsupportedOperationException.class, () -> properties.setCommonProperties(session, "x", "s", "v"));
			assertThrows(UnsupportedOperationException.class, () -> properties.getNamespaceLastModified(session, "x"));
		} finally {
			older.stop();
		}
	}
}
