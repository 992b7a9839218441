/*
 * The stand-in for the z/OS REST server that the SDK talks to (see stubs/ in the README). It is
 * not the real server: it serves the SDK's requests on this machine, from a folder of its own.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the server on localhost with its settings (Java system properties, all optional):
 * rseapi.port (8095; 0 takes a free port), rseapi.root (a new temporary folder), rseapi.users
 * (USER:password pairs, comma-separated; IBMUSER:SYS1), rseapi.version (1.2.2) and
 * rseapi.keystore with rseapi.keystorePassword (HTTPS with that key store).
 */
public class StandInServer {

	static final String PREFIX = "/rseapi/api/v1/";

	public final Path root;
	public final String version;
	public final AuthArea auth;
	/** The catalog of data sets, below root/datasets. */
	public final DatasetStore datasets;
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Area> areas = new HashMap<>();

	public StandInServer(Properties settings) throws Exception {
		String rootSetting = settings.getProperty("rseapi.root");
		root = rootSetting == null ? Files.createTempDirectory("rseapi") : Files.createDirectories(Paths.get(rootSetting));
		Files.createDirectories(root.resolve("unix"));
		version = settings.getProperty("rseapi.version", "1.2.2");
		datasets = new DatasetStore(root.resolve("datasets"));
		auth = new AuthArea(this, settings.getProperty("rseapi.users", "IBMUSER:SYS1"));
		areas.put("auth", auth);
		areas.put("info", new InfoArea(this));
		areas.put("commonproperties", new CommonPropertiesArea(this));
		areas.put("unixcommands", new UnixCommandsArea(this));
		areas.put("tso", new TsoArea(this));
		areas.put("unixfiles", new UnixFilesArea(this));
		areas.put("datasets", new DatasetsArea(this));
		areas.put("scan", new ScanArea(this));
		areas.put("jobs", new JobsArea(this));

		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(),
				Integer.parseInt(settings.getProperty("rseapi.port", "8095")));
		String keystore = settings.getProperty("rseapi.keystore");
		if (keystore == null) {
			http = HttpServer.create(address, 0);
		} else {
			char[] password = settings.getProperty("rseapi.keystorePassword", "").toCharArray();
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(KeyStore.getInstance(new File(keystore), password), password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			http = https;
		}
		http.createContext(PREFIX, this::dispatch);
		http.setExecutor(executor);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The URL callers give the SDK. */
	public String baseUrl() {
		return (http instanceof HttpsServer ? "https" : "http") + "://localhost:" + port() + "/rseapi";
	}

	/**
	 * The file below root/unix that a UNIX path names, so "/u/me/a.txt" is root/unix/u/me/a.txt.
	 * A path that would leave that folder is refused with 400.
	 */
	public Path unixPath(String path) {
		Path tree = root.resolve("unix");
		Path file = tree.resolve(path.replaceFirst("^/+", "")).normalize();
		if (!file.startsWith(tree)) {
			throw Request.badRequest("The path " + path + " is outside the file tree.");
		}
		return file;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Hands each request to the area its first segment names, after the token check, and turns a
	 * failure into an error status with a JSON message.
	 */
	private void dispatch(HttpExchange exchange) throws IOException {
		String rest = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
		int slash = rest.indexOf('/');
		String name = slash < 0 ? rest : rest.substring(0, slash);
		Request request = new Request(exchange, slash < 0 ? "" : rest.substring(slash));
		try {
			Area area = areas.get(name);
			if (area == null) {
				throw Request.notFound("No such service: " + name);
			}
			if (!area.open(request)) {
				request.user = auth.userOf(request.header("Authorization"));
				if (request.user == null) {
					throw new Request.Fail(401, "A valid token is needed.");
				}
			}
			area.handle(request);
			if (!request.answered()) {
				throw Request.notFound("No such request: " + request.method + " " + exchange.getRequestURI());
			}
		} catch (Request.Fail e) {
			request.error(e.status, e.getMessage());
		} catch (Exception e) {
			if (!request.answered()) {
				request.error(500, e.toString());
			}
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(System.getProperties());
		System.out.println("Stand-in server at " + server.baseUrl() + ", root " + server.root);
	}
}
