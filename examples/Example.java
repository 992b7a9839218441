import com.ibm.zexplorer.rseapi.sdk.model.IServerInformation;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

/**
 * Logs in to a server (by default the stand-in on port 8095), prints its details and the token's
 * user, and logs out.
 */
public class Example {
	public static void main(String[] args) {
		String url = args.length > 0 ? args[0] : "http://localhost:8095/rseapi";
		ISession session = RSEAPI.authenticateService().login(url, "IBMUSER", "SYS1".toCharArray());
		IServerInformation server = RSEAPI.infoService().getServerDetails(session);
		System.out.println("Server " + server.getRseapi_hostname() + ":" + server.getRseapi_port()
				+ ", RSE API " + server.getRseapi_version() + ", z/OS " + server.getZos_version());
		System.out.println("Logged in as " + session.getToken().getUserId());
		RSEAPI.authenticateService().logout(session);
	}
}
