/*
 * Calls the scan endpoints of the remote API over REST and turns the replies into scan-information
 * objects or raw streams. Every request gets a client from RestClientProvider and an
 * authentication header built from the session token. Each URL comes from buildUrl, using the
 * shared "/scan" segment plus a resource name. Single-source lookups read the whole reply as a
 * string and hand it, with the response media type, to a model builder. Container lookups go
 * through callSourceContainerInfoRestApi, which calls validateResponse before returning. The list
 * variants then parse that stream element by element with Jackson instead of loading it as one
 * string.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.internal.model.ScanInformation;
import com.ibm.zexplorer.rseapi.sdk.internal.model.ScanInformationFromContent;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Header;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestClient;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformation;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationFromContent;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.services.IScanService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/*
 * Implementation of the APIs from the Scan section of the RSE API 
 */
public class ScanService extends RseApiV1 implements IScanService {


	/**
	 * Static path segment used by every request in this class; buildUrl places it between the
	 * session base URL and the per-call resource name, such as sourceinfo.
	 */
	private static String method = "/scan";

	/*
	 * 
	 * @see com.ibm.zexplorer.rseapi.sdk.services.IScanService#getSourceInformation(com.ibm.zexplorer.rseapi.sdk.model.ISession, java.lang.String)
	 */
	@Override
	public IScanInformation getSourceInformation(ISession session, String path)
			throws InvalidResponseException {
		return doGetSourceInfo(session,path, Optional.empty());
	}

	@Override
	public IScanInformation getSourceInformation(ISession session, String path, String hostEncoding)
			throws InvalidResponseException {
		// Optional.of throws NullPointerException for a null hostEncoding, so callers with no
		// encoding must use the two-argument form, which sends no Host-Encoding header.
		return doGetSourceInfo(session, path,  Optional.of(hostEncoding));
	}

	@Override
	public IScanInformationFromContent listSourceInfoFromContent(
			ISession session, String body) throws InvalidResponseException {
		// The body is posted unchanged as the JSON payload, so a null body is rejected here
		// instead of being sent; this call adds no query parameters.
		if ((session == null) ||  (body == null)) {
			throw new IllegalArgumentException();
		}
		IRestClient client = RestClientProvider.getRestClient();

		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));

		String resource = "sourceinfofromcontent";
		IRestResponse response = client.postJson(buildUrl(session.getBaseURL(), method, resource, "",
				new Param[] {}), headers.toArray(new Header[0]), body);
		String s = response.readEntity(String.class);
		// The raw reply string and the media type reported by the response are handed to the
		// builder together.
		ScanInformationFromContent.Builder b = new ScanInformationFromContent.Builder();
		b.setStr(s);
        b.setDataType(response.getDataMediaType());
        return b.build();
		
	}

	private IScanInformation doGetSourceInfo(ISession session, String path, Optional<String> hostEncoding) throws InvalidResponseException {
		if (session == null || path == null) {
			throw new IllegalArgumentException();
		}

		IRestClient client = RestClientProvider.getRestClient();

		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		// The header is added only when an encoding was supplied; the lambda can add to headers
		// because the list reference itself is never reassigned.
		hostEncoding.ifPresent((encoding) -> {
			headers.add(new Header("Host-Encoding", encoding));
		});

		String resource = "sourceinfo";
		// The file path travels as the path query parameter of a GET to the sourceinfo resource.
		IRestResponse response = client.getJson(buildUrl(session.getBaseURL(), method, resource, "",
				new Param[] { new Param ("path", path) }), headers.toArray(new Header[headers.size()]));
		String s = response.readEntity(String.class);
		ScanInformation.Builder b = new ScanInformation.Builder();
		b.setStr(s);
        b.setDataType(response.getDataMediaType());
        return b.build();

	}

	@Override
	public InputStream getSourceContainerInfoInputStream(ISession session, String path,
			String hostEncoding, String filter) throws InvalidResponseException {
		// The filtered form calls since with v1_1_3, while the unfiltered form below uses v1_1_1;
		// in both cases this happens before any request is made.
		since(IRseAPIConstants.v1_1_3, session);
		IRestResponse response = callSourceContainerInfoRestApi(session, path, hostEncoding, filter);
		// read returned data in streaming mode
		return response.readEntity(InputStream.class);
	}

	@Override
	public InputStream getSourceContainerInfoInputStream(ISession session, String path, String hostEncoding)
			throws InvalidResponseException {
		since(IRseAPIConstants.v1_1_1, session);
		// Passing null as filter makes callSourceContainerInfoRestApi leave out the
		// Filename-Filter header. The returned stream belongs to the caller, who must close it.
		return callSourceContainerInfoRestApi(session, path, hostEncoding, null).readEntity(InputStream.class);
	}

	@Override
	public InputStream getSourceContainerInfoInputStream(ISession session, String path)
			throws InvalidResponseException {
		// A null hostEncoding is accepted on this path because callSourceContainerInfoRestApi
		// omits the header for null or empty values.
		return getSourceContainerInfoInputStream(session, path, null);
	}

	@Override
	public List<IScanInformation> getSourceContainerInfo(ISession session, String path) throws InvalidResponseException {
		return getSourceContainerInfo(session, path, null);
	}
	
	@Override
	public List<IScanInformation> getSourceContainerInfo(ISession session, String path, String hostEncoding)
			throws InvalidResponseException {
		
		// try-with-resources closes the response stream once parsing finishes or fails, and any
		// IOException from reading or closing is rethrown as InvalidResponseException.
		try(InputStream is = getSourceContainerInfoInputStream(session, path, hostEncoding)) {
			return parseScanInfoList(is);
		} catch (IOException e) {
			throw new InvalidResponseException(e);
		}
	}
	
	@Override
	public List<IScanInformation> getSourceContainerInfo(ISession session, String path, String hostEncoding, String filter)
			throws InvalidResponseException {
		
		try(InputStream is = getSourceContainerInfoInputStream(session, path, hostEncoding, filter)) {
			return parseScanInfoList(is);
		} catch (IOException e) {
			throw new InvalidResponseException(e);
		}
	}

	private IRestResponse callSourceContainerInfoRestApi(ISession session, String path,
			String hostEncoding, String filter) throws InvalidResponseException {
		IRestClient client = RestClientProvider.getRestClient();

		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		// Null and empty strings are treated alike: in either case the optional header is left
		// out, so passing "" behaves like passing null.
		if (hostEncoding != null && !hostEncoding.isEmpty()) {
			headers.add(new Header("Host-Encoding", hostEncoding));
		}
		if (filter != null && !filter.isEmpty()) {
			headers.add(new Header("Filename-Filter", filter));
		}

		String resource = "sourcecontainerinfo";
		IRestResponse response = client.getJson(buildUrl(session.getBaseURL(), method, resource, "",
				new Param[] { new Param ("path", path) }), headers.toArray(new Header[headers.size()]));
		// validateResponse receives the response before the caller reads any of the entity.
		client.validateResponse(response);
		return response;
	}
	
	private List<IScanInformation> parseScanInfoList(InputStream is) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Properties in each element that ScanInformation does not map are ignored instead of
		// failing the whole list.
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);		
		try(JsonParser jsonParser = mapper.getFactory().createParser(is)) {
			  
	        // The first token must open an array. An object reply, for example, throws
	        // IllegalStateException, which is not an IOException and so passes through the
	        // callers' catch without being wrapped.
	        if (jsonParser.nextToken() != JsonToken.START_ARRAY) {
	            throw new IllegalStateException("Expected content to be an array");
	        }
	        
	        List<IScanInformation> scanInfoList = new ArrayList<IScanInformation>();
	        
	        // Each loop step advances to the next element's start token, and readValue consumes
	        // that whole element, so the next nextToken lands on another element or on END_ARRAY;
	        // an empty array returns an empty list.
	        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
	        	ScanInformation info = mapper.readValue(jsonParser, ScanInformation.class);
	        	scanInfoList.add(info);
	        }
	        return scanInfoList;
		}
	}
}
