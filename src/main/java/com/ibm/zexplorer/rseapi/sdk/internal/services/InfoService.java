/*
 * Fetches the server's details from the info serverdetails resource and wraps the raw response
 * body in a ServerInformation.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.internal.model.ServerInformation;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestClient;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.model.IServerInformation;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.services.IInfoService;

/**
 * API's for Info service.
 */

public class InfoService extends RseApiV1 implements IInfoService {
	private static String method = "/info";

	@Override
	public IServerInformation getServerDetails(ISession session) throws InvalidResponseException {
		// Uses only the session's base URL; the session's token is not sent.
		return getServerDetails(session.getBaseURL());
	}

	@Override
	public IServerInformation getServerDetails(String baseURL) throws InvalidResponseException {
		IRestClient client = RestClientProvider.getRestClient();
		String resource = "serverdetails";
		// Sends null headers, so no auth header is included; this lets AuthenticateService call it
		// while it is still building a session.
		IRestResponse response = client.getJson(buildUrl(baseURL, method, resource, "", new Param[0]),
				null);

		String entity = response.readEntity(String.class);

		ServerInformation.Builder builder = new ServerInformation.Builder();
		// The builder gets the raw body as a string, together with the media type the response
		// reports rather than a fixed JSON type.
		builder.setStr(entity);
		builder.setDataType(response.getDataMediaType());
		return builder.build();
	}
}
