/*
 * Turns calls on MVS data sets and members into REST requests against the server's /datasets
 * endpoints and wraps the replies in model objects. Each request built here takes its auth header
 * from the session token and its URL prefix from buildBaseUrl over the session's base URL. Most
 * paths come from buildUrl as /datasets/<encoded name>/<function>. Listing calls funnel through
 * private helpers that take a list of extra headers, so the public paging overloads differ only in
 * which range headers they add before delegating. Several overloads first check the server version
 * and throw UnsupportedOperationException when it is too old.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.internal.model.MVSContent;
import com.ibm.zexplorer.rseapi.sdk.internal.model.MVSDatasetDetailListing;
import com.ibm.zexplorer.rseapi.sdk.internal.model.MVSDatasetNameListing;
import com.ibm.zexplorer.rseapi.sdk.internal.model.MVSLockInfo;
import com.ibm.zexplorer.rseapi.sdk.internal.model.MVSLockOwner;
import com.ibm.zexplorer.rseapi.sdk.internal.model.MVSMappings;
import com.ibm.zexplorer.rseapi.sdk.internal.model.MVSMemberDetailListing;
import com.ibm.zexplorer.rseapi.sdk.internal.model.MVSMemberListing;
import com.ibm.zexplorer.rseapi.sdk.internal.model.MVSSearchResult;
import com.ibm.zexplorer.rseapi.sdk.internal.model.NewMVSContent;
import com.ibm.zexplorer.rseapi.sdk.internal.model.ObjectTransformer;
import com.ibm.zexplorer.rseapi.sdk.internal.model.RawContent;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Header;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestClient;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSContent;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetDetailListing;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetName;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetNameListing;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSLockInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSLockOwner;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMappings;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberInfoListing;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberListing;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSSearchResult;
import com.ibm.zexplorer.rseapi.sdk.model.IRawContent;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.MVSDatasetProperties;
import com.ibm.zexplorer.rseapi.sdk.model.TransferOption;
import com.ibm.zexplorer.rseapi.sdk.model.TransferResult;
import com.ibm.zexplorer.rseapi.sdk.model.TransferTruncateOption;
import com.ibm.zexplorer.rseapi.sdk.services.IMVSDatasetsService;
import com.ibm.zexplorer.rseapi.sdk.services.IResponse;

import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Holds no per-request state: each call builds its own header list and asks RestClientProvider for
 * a client, so the only shared values are the static path and header-name strings.
 */
public class MVSDatasetService extends RseApiV1 implements IMVSDatasetsService{

	/**
	 * Path segment placed after the base URL for data set requests. buildUrl and the detail and
	 * member-attribute listings append this field, while the search, mapping and create methods
	 * spell the same text out literally.
	 */
	private static String method = "/datasets";

	/**
	 * Goes to the two-argument overload, which sends no paging or Mapping headers at all.
	 */
	@Override
	public List<String> listMembers(ISession session, String dsn, boolean mapping) throws InvalidResponseException {
		// the "mapping" parameter is currently ignored
		return listMembers(session, dsn);
	}
	
	@Override
	public List<String> listMembers(ISession session, String dsn) throws InvalidResponseException {
	    // An empty option list means only the auth header is sent.
	    IMVSMemberListing memberList = listMembers(session, dsn, new ArrayList<Header>());
	    // Arrays.asList gives a fixed-size view over the listing's array, so callers can replace
	    // elements but add or remove throws UnsupportedOperationException.
	    return Arrays.asList(memberList.getItems());
	}
	
	/**
	 * Header names shared by every paged listing. The offset, limit and mapping headers go out
	 * with the request, while Range-Offset and Range-Total-Count are also read back from the reply
	 * to fill the listing metadata.
	 */
	private static String MAPPING = "Mapping";
	private static String RANGE_NAME_OFFSET = "Range-Name-Offset";
	private static String NUM_TO_SHOW = "Num-To-Show";
	private static String RANGE_OFFSET = "Range-Offset";
	private static String RANGE_TOTAL_COUNT = "Range-Total-Count";
	
	/**
	 * Index-based paging over members: offset is the position to start from and limit the page
	 * size.
	 */
	@Override
	public IMVSMemberListing listMembers(ISession session, String dsn, boolean mapping, int offset, int limit) throws InvalidResponseException {
		// Range headers are only sent to servers that report 1.1.6 or newer; older ones get an
		// UnsupportedOperationException before any request is made.
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		List<Header> options = new ArrayList<Header>();
		// A negative limit leaves out Num-To-Show; zero is still sent. For example limit 100 and
		// offset 200 send Num-To-Show: 100 and Range-Offset: 200.
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_OFFSET, Integer.toString(offset)));
		// Mapping is sent as the text true or false.
		options.add(new Header(MAPPING, Boolean.toString(mapping)));
		return listMembers(session, dsn, options);
	}

	/**
	 * Name-based paging: the listing resumes at offsetMember rather than at a numeric position.
	 */
	@Override
	public IMVSMemberListing listMembers(ISession session, String dsn, boolean mapping, String offsetMember, int limit) throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		// A null or blank start name is refused before any request is built.
		if (offsetMember == null || offsetMember.isBlank()) {
			throw new IllegalArgumentException();
		}
		List<Header> options = new ArrayList<Header>();
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_NAME_OFFSET, offsetMember));
		options.add(new Header(MAPPING, Boolean.toString(mapping)));
		return listMembers(session, dsn, options);
	}

	/**
	 * Shared by all member listings: sends a GET to /datasets/<dsn>/members with the auth header
	 * followed by the caller's options, parses the JSON text into an MVSMemberListing and copies
	 * the range headers into its metadata.
	 */
	private IMVSMemberListing listMembers(ISession session, String dsn, List<Header> options) throws InvalidResponseException {
		if (session==null) {
			throw new IllegalArgumentException();
		}
		// Auth goes first and the options after it; addAll copies them, so the caller's option
		// list is not changed.
		List<Header> headers = new ArrayList<Header>();
		Header auth = Header.newAuthHeader(session.getToken().getTokenStr());
		headers.add(auth);
		headers.addAll(options);
		IRestClient client = RestClientProvider.getRestClient();
		// The dsn is URL-encoded inside buildUrl, so a name such as A.B(C) reaches the server as
		// A.B%28C%29.
		IRestResponse response = client.getJson(buildUrl(session.getBaseURL(),dsn,"members", null ), headers.toArray(new Header[headers.size()]));
		String str =response.readEntity(String.class);
		MVSMemberListing.Builder builder = new MVSMemberListing.Builder();
		builder.setStr(str);
		builder.setDataType(getResponseMediaType());
		MVSMemberListing listing = builder.build();
		// A missing or non-numeric Range-Offset header falls back to 0.
		listing.getMetadata().setRangeOffset(getHeaderIntValue(response, RANGE_OFFSET, 0));
		// Without Range-Total-Count the total is the number of items actually parsed, so a 40-item
		// reply with no header reports 40.
		listing.getMetadata().setResultTotal(getHeaderIntValue(response, RANGE_TOTAL_COUNT, listing.getItems().length));
		return listing;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on null as well as on bad text, so both an
	 * absent header and a value like abc give defaultValue, while 25 gives 25.
	 */
	private int getHeaderIntValue(IRestResponse response, String key, int defaultValue) {
		String value = response.getHeaderString(key);
		try {
			return Integer.parseInt(value);
		}
		catch(NumberFormatException e){
			return defaultValue;
		}
	}
  
	/**
	 * Unpaged detail listing: no range headers and no Included-Attributes header, so only auth is
	 * sent.
	 */
	@Override
	public List<IMVSDatasetInfo> listDatasetsInfo(ISession iSession,String filter) throws InvalidResponseException {
		IMVSDatasetDetailListing listing =  doListDatasetsInfo(iSession, filter, Optional.empty(), new ArrayList<Header>());
		return Arrays.asList(listing.getItems());
	}

	@Override
	public List<IMVSDatasetInfo> listDatasetsInfo(ISession iSession, String filter, List<String> includedAttributes)
			throws InvalidResponseException {
		// Optional.of rejects null, so includedAttributes must be non-null here; an empty list
		// still produces an Included-Attributes header with an empty value.
		IMVSDatasetDetailListing listing = doListDatasetsInfo(iSession, filter, Optional.of(includedAttributes), new ArrayList<Header>());
		return Arrays.asList(listing.getItems());
	}
	
	/**
	 * Index-paged detail listing; needs server 1.2.1, a later version than the member listings
	 * require.
	 */
	@Override
	public IMVSDatasetDetailListing listDatasetsInfo(ISession iSession, String filter, int offset, int limit)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_1, iSession)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.2.1 or above.");
		}
		List<Header> options = new ArrayList<Header>();
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_OFFSET, Integer.toString(offset)));
		return doListDatasetsInfo(iSession, filter, Optional.empty(), options);
	}
	
	/**
	 * Name-paged detail listing that resumes at offsetDataset.
	 */
	@Override
	public IMVSDatasetDetailListing listDatasetsInfo(ISession iSession, String filter, String offsetDataset, int limit)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_1, iSession)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.2.1 or above.");
		}
		List<Header> options = new ArrayList<Header>();
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_NAME_OFFSET, offsetDataset));
		return doListDatasetsInfo(iSession, filter, Optional.empty(), options);
	}
	
	/**
	 * Combines attribute selection with index paging; the attribute header is added ahead of the
	 * range headers in doListDatasetsInfo.
	 */
	@Override
	public IMVSDatasetDetailListing listDatasetsInfo(ISession iSession, String filter, List<String> includedAttributes, int offset, int limit)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_1, iSession)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.2.1 or above.");
		}
		List<Header> options = new ArrayList<Header>();
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_OFFSET, Integer.toString(offset)));
		return doListDatasetsInfo(iSession, filter, Optional.of(includedAttributes), options);
	}
	
	/**
	 * Same as the previous overload but resumes at a data set name instead of a numeric offset.
	 */
	@Override
	public IMVSDatasetDetailListing listDatasetsInfo(ISession iSession, String filter, List<String> includedAttributes, String offsetDataset, int limit)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_1, iSession)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.2.1 or above.");
		}
		List<Header> options = new ArrayList<Header>();
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_NAME_OFFSET, offsetDataset));
		return doListDatasetsInfo(iSession, filter, Optional.of(includedAttributes), options);
	}
	
	/**
	 * Shared by all detail listings: a GET to <base>/datasets/<filter> with auth, optional
	 * Included-Attributes and the paging options in that order, then parsing and range metadata as
	 * in the member listing.
	 */
	private IMVSDatasetDetailListing doListDatasetsInfo(ISession iSession, String filter, Optional<List<String>> includedAttributes, List<Header> options) throws InvalidResponseException {
		if (iSession==null) {
			throw new IllegalArgumentException();
		}
		// Unlike buildUrl, the filter is appended without URL encoding, so a pattern like USER.**
		// is sent exactly as written.
		String filterStr = "/" + filter;
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		// Attribute names are joined with commas, so a list of name and dsorg becomes name,dsorg.
		includedAttributes.ifPresent(attr -> {
			Header inclAttrHeader = new Header("Included-Attributes",String.join(",", attr));
			headers.add(inclAttrHeader);
		});
		headers.addAll(options);
		IRestClient client = RestClientProvider.getRestClient();
		IRestResponse response;
		try {
			// The URL is built inside the try, so a malformed base URL or filter surfaces as
			// MalformedURLException and is rethrown unchecked, while InvalidResponseException
			// passes through unchanged.
			response = client.getJson(new URL(buildBaseUrl(iSession.getBaseURL()) + method + filterStr), headers.toArray(new Header[headers.size()]));
			
		} catch (InvalidResponseException e) {
			throw e;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		String str =response.readEntity(String.class);
		MVSDatasetDetailListing.Builder builder = new MVSDatasetDetailListing.Builder();
		builder.setStr(str);
		builder.setDataType(getResponseMediaType());
		MVSDatasetDetailListing listing = builder.build();
		listing.getMetadata().setRangeOffset(getHeaderIntValue(response, RANGE_OFFSET, 0));
		listing.getMetadata().setResultTotal(getHeaderIntValue(response, RANGE_TOTAL_COUNT, listing.getItems().length));
		return listing;
	}
	
	/**
	 * Unpaged member-attribute listing: empty options, so only auth and the optional Members and
	 * Included-Attributes headers are sent.
	 */
	@Override
	public List<IMVSMemberInfo> listPDSMemberInfo(ISession session, String dsnName, List<String> members,List<String> includedAttributes) throws InvalidResponseException {
		List<Header> options = new ArrayList<Header>();
		IMVSMemberInfoListing listing = listPDSMemberInfo(session, dsnName, members, includedAttributes, options);
		return Arrays.asList(listing.getItems());
	}
	
	/**
	 * Index-paged member attributes, gated on server 1.1.6; members and includedAttributes may be
	 * null, as the helper then skips their headers.
	 */
	@Override
	public IMVSMemberInfoListing listPDSMemberInfo(ISession session, String dsnName, List<String> members, List<String> includedAttributes, int offset, int limit) throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		List<Header> options = new ArrayList<Header>();
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_OFFSET, Integer.toString(offset)));
		return listPDSMemberInfo(session, dsnName, members, includedAttributes, options);
	}

	/**
	 * Name-paged member attributes: the listing resumes at offsetMember.
	 */
	@Override
	public IMVSMemberInfoListing listPDSMemberInfo(ISession session, String dsnName, List<String> members, List<String> includedAttributes, String offsetMember, int limit) throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		List<Header> options = new ArrayList<Header>();
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_NAME_OFFSET, offsetMember));
		return listPDSMemberInfo(session, dsnName, members, includedAttributes, options);
	}

	/**
	 * Shared by all member-attribute listings: a GET to <base>/datasets/<dsnName>/memberAttrs,
	 * parsed into an MVSMemberDetailListing whose metadata gets the range headers.
	 */
	private IMVSMemberInfoListing listPDSMemberInfo(ISession session, String dsnName, List<String> members,List<String> includedAttributes, List<Header> options) throws InvalidResponseException {
		if (session==null) {
			throw new IllegalArgumentException();
		}
		if (dsnName==null) {
			throw new IllegalArgumentException();	
		}
		// dsnName is appended as written, without the encoding buildUrl applies.
		String PDSNameStr = "/"+ dsnName + "/memberAttrs";
		IRestClient client = RestClientProvider.getRestClient();
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		// Null or empty member and attribute lists add no header at all; otherwise entries are
		// comma-joined, so members A and B give Members: A,B.
		if (members!=null && members.size() > 0) {
			Header membersHeader = new Header("Members",String.join(",", members));
			headers.add(membersHeader);
		}	
		if (includedAttributes!=null && includedAttributes.size() > 0) {
			Header inclAttrHeader = new Header("Included-Attributes",String.join(",", includedAttributes));
			headers.add(inclAttrHeader);
		}		
		// Paging options come last, after the filter headers.
		headers.addAll(options);
		IRestResponse response;
		try {
			response = client.getJson(new URL(buildBaseUrl(session.getBaseURL()) + method + PDSNameStr), headers.toArray(new Header[headers.size()]));
		} catch (InvalidResponseException e) {
			throw e;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		String str =response.readEntity(String.class);
		MVSMemberDetailListing.Builder builder = new MVSMemberDetailListing.Builder();
		builder.setStr(str);
		builder.setDataType(getResponseMediaType());
		MVSMemberDetailListing listing = builder.build();
		listing.getMetadata().setRangeOffset(getHeaderIntValue(response, RANGE_OFFSET, 0));
		listing.getMetadata().setResultTotal(getHeaderIntValue(response, RANGE_TOTAL_COUNT, listing.getItems().length));
		return listing;
	}
    /**
     * Unpaged name listing through the private helper with no options.
     */
    @Override
    public List<IMVSDatasetName> listDatasetNames(ISession iSession,String filter) throws InvalidResponseException {
		IMVSDatasetNameListing listing = listDatasetNames(iSession, filter, new ArrayList<Header>());
		return Arrays.asList(listing.getItems());
    }

	/**
	 * Index-paged name listing, gated on server 1.2.1.
	 */
	@Override
	public IMVSDatasetNameListing listDatasetNames(ISession iSession, String filter, int offset, int limit)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_1, iSession)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.2.1 or above.");
		}
		List<Header> options = new ArrayList<Header>();
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_OFFSET, Integer.toString(offset)));
		return listDatasetNames(iSession, filter, options);
	}
	
	/**
	 * Name-paged listing; a null or blank offsetDataset is refused before any request is built.
	 */
	@Override
	public IMVSDatasetNameListing listDatasetNames(ISession iSession, String filter, String offsetDataset, int limit)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_1, iSession)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.2.1 or above.");
		}
		if (offsetDataset == null || offsetDataset.isBlank()) {
			throw new IllegalArgumentException();
		}
		List<Header> options = new ArrayList<Header>();
		if (limit >= 0) {
			options.add(new Header(NUM_TO_SHOW, Integer.toString(limit)));
		}
		options.add(new Header(RANGE_NAME_OFFSET, offsetDataset));
		return listDatasetNames(iSession, filter, options);
	}
	
	/**
	 * Shared by all name listings: a GET to /datasets/<filter>/list with auth then options. The
	 * filter passes through buildUrl and is URL-encoded, though USER.* stays USER.* since
	 * URLEncoder keeps dots and asterisks.
	 */
	private IMVSDatasetNameListing listDatasetNames(ISession iSession, String filter, List<Header> options) throws InvalidResponseException {
		if (iSession==null) {
			throw new IllegalArgumentException();
		}
		if (filter==null) {
			throw new IllegalArgumentException();
		}
		List<Header> headers = new ArrayList<Header>();
		Header auth = Header.newAuthHeader(iSession.getToken().getTokenStr());
		headers.add(auth);
		headers.addAll(options);	
		IRestClient client = RestClientProvider.getRestClient();
		IRestResponse response = client.getJson(buildUrl(iSession.getBaseURL(),filter,"list", null), headers.toArray(new Header[headers.size()]));
		String str =response.readEntity(String.class);	
		MVSDatasetNameListing.Builder builder = new MVSDatasetNameListing.Builder();
		builder.setStr(str);
		builder.setDataType(getResponseMediaType());
		MVSDatasetNameListing listing = builder.build();	
		listing.getMetadata().setRangeOffset(getHeaderIntValue(response, RANGE_OFFSET, 0));
		listing.getMetadata().setResultTotal(getHeaderIntValue(response, RANGE_TOTAL_COUNT, listing.getItems().length));
		return listing;
	}
	
	/**
	 * Whole-content read: start, end and count are all empty, so no record-range header is sent.
	 */
	@Override
	public IMVSContent getMVSContent(ISession session, String dsn, boolean scan, boolean etag, String hostEncoding) throws InvalidResponseException {
		return doGetMVSContent(session, dsn, scan, etag, hostEncoding, Optional.empty(), Optional.empty(), Optional.empty());
	}

	/**
	 * Range read from start to end; scan and etag are both sent as false.
	 */
	@Override
	public IMVSContent getMVSContent(ISession session, String dsn, String hostEncoding, int start, int end)
			throws InvalidResponseException {
		return doGetMVSContent(session, dsn, false, false, hostEncoding, Optional.of(start), Optional.of(end), Optional.empty());
	}

	/**
	 * Count-based read of numRecords records from start.
	 */
	@Override
	public IMVSContent getMVSContentFrom(ISession session, String dsn, String hostEncoding, int start, int numRecords)
			throws InvalidResponseException {
		return doGetMVSContent(session, dsn, false, false, hostEncoding, Optional.of(start), Optional.empty(), Optional.of(numRecords));
	}
	
	/**
	 * Builds the content request: auth, optional Host-Encoding, at most one record-range header,
	 * then the scan and etag flags. It GETs /datasets/<dsn>/content and builds an IMVSContent from
	 * the JSON with the reply's Etag header attached.
	 */
	private IMVSContent doGetMVSContent(ISession iSession,String dsn, boolean scan, boolean etag, String hostEncoding, Optional<Integer> start, Optional<Integer> end, Optional<Integer> numRecords)
			throws InvalidResponseException { 
		if (iSession==null) {
			throw new IllegalArgumentException();
		}
		IRestClient client = RestClientProvider.getRestClient();
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		// A null or empty encoding sends no Host-Encoding header.
		if (hostEncoding!=null && !hostEncoding.isEmpty()) {
			headers.add(new Header("Host-Encoding",hostEncoding));
		}
		// The public overloads never pass both end and numRecords, so only one record-range form
		// is added, and start is present whenever either is. The end form uses a dash: start 5 and
		// end 10 give 5-10, and a negative end gives the open range 5-. A negative start adds no
		// header at all.
		end.ifPresent(endRecord -> {
			if (start.get() >= 0) {
				String headerValue = String.valueOf(start.get()) + "-";
				if (endRecord >= 0) {
					headerValue = headerValue + endRecord;
				}
				Header range = new Header("record-range",headerValue);
				headers.add(range);
			}
		});
		// The count form uses a comma: start 5 and count 20 give 5,20, and a negative count gives
		// 5, with nothing after the comma.
		numRecords.ifPresent(count -> {
			if (start.get() >= 0) {
				String headerValue = String.valueOf(start.get()) + ",";
				if (count >= 0) {
					headerValue = headerValue + count;
				}
				Header range = new Header("record-range",headerValue);
				headers.add(range);
			}
		});
		headers.add(new Header("scan", Boolean.toString(scan)));
		headers.add(new Header("etag", Boolean.toString(etag)));
		IRestResponse response = client.getJson(buildUrl(iSession.getBaseURL(),dsn,"content", null ), headers.toArray(new Header[headers.size()]));
		String str =response.readEntity(String.class);
		MVSContent.Builder builder = new MVSContent.Builder();
		builder.setJson(str);
		builder.setDataType(getResponseMediaType());
		// The reply's Etag header value is stored on the content object.
		builder.seteTag(response.getHeaderString("Etag"));
		return builder.buildFromJson();
	}

	/**
	 * The comma-separated filter is split before delegating; split drops trailing empty strings,
	 * so A.*, becomes one filter, while A.*,,B.* yields a blank one that the array overload
	 * rejects.
	 */
	@Override
	public IMVSSearchResult searchPDSMember(ISession iSession, String filter, String memberPattern, String content, boolean regexMember, boolean regexContent, boolean caseSensitiveContent, int numResults) throws InvalidResponseException {
		String[] filters = filter.split(",");
		return searchPDSMember(iSession, filters, memberPattern, content, regexMember, regexContent, caseSensitiveContent, numResults);
	}


	/**
	 * Searches PDS members: validates the filters, sends the search flags and result count as
	 * headers, and puts filter, member pattern and content into URL-encoded query parameters of
	 * /datasets/search/PDSMembers.
	 */
	@Override
	public IMVSSearchResult searchPDSMember(ISession iSession, String[] filters, String memberPattern, String content, boolean regexMember, boolean regexContent, boolean caseSensitiveContent, int numResults) throws InvalidResponseException {

		if (iSession==null) {
			throw new IllegalArgumentException();
		}

		if (filters==null || filters.length == 0) {
			throw new IllegalArgumentException("filter cannot be null or empty string");
		}
		
		// One filter works on any server; two or more need 1.1.6.
		if (filters.length > 1) {
			if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, iSession)) {
				throw new UnsupportedOperationException(
						"Multiple filter list search requires RSEAPI server version 1.1.6 or above.");
			}
		}
		
		// Every element is checked, so one blank entry among several fails the whole call.
		for (String f: filters) {
			if (f==null || f.isBlank()) {
				throw new IllegalArgumentException("filter cannot be null or empty string");
			}
		}
		
		IRestClient client = RestClientProvider.getRestClient();
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		headers.add(new Header("regex-member", Boolean.toString(regexMember)));
		headers.add(new Header("regex-content", Boolean.toString(regexContent)));
		headers.add(new Header("case-sensitive-content", Boolean.toString(caseSensitiveContent)));
		headers.add(new Header("number-of-results", String.valueOf(numResults)));
		StringBuffer urlStr = new StringBuffer();
		urlStr.append(buildBaseUrl(iSession.getBaseURL()));
		urlStr.append("/datasets/search/PDSMembers?");
		// The filters are rejoined with commas and encoded as one value; USER.*,SYS1.* becomes
		// USER.*%2CSYS1.* because URLEncoder escapes the comma.
		String filter = String.join(",", filters);
		try {
			filter = URLEncoder.encode(filter, "UTF-8");
			urlStr.append("filter=");
			urlStr.append(filter);
			// A null or empty pattern or content is left out of the query altogether instead of
			// being sent empty.
			if (memberPattern!=null && !memberPattern.isEmpty()) {
				memberPattern = URLEncoder.encode(memberPattern, "UTF-8");
				urlStr.append("&memberPattern=");
				urlStr.append(memberPattern);
			} 			
			if (content!=null && !content.isEmpty()) {
				content = URLEncoder.encode(content, "UTF-8");
				urlStr.append("&content=");
				urlStr.append(content);	
			}
		} catch (UnsupportedEncodingException e1) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not expected
			// to run.
			throw new RuntimeException(e1);
		}
		IRestResponse response;
		try {
			response = client.getJson(new URL(urlStr.toString()), headers.toArray(new Header[headers.size()]));
		} catch (InvalidResponseException e) {
			throw e;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		String str =response.readEntity(String.class);
		MVSSearchResult.Builder builder = new MVSSearchResult.Builder();
		builder.setStr(str);
		// Search results take the media type reported by the response itself, unlike the listings,
		// which use getResponseMediaType.
		builder.setDataType(response.getDataMediaType());
		return builder.build();
	}

	/**
	 * Builds <base>/datasets/<encoded resourceName>, then /function when function is non-empty,
	 * then any parameters. resourceName is URL-encoded, so USER.PDS(MEM) becomes
	 * USER.PDS%28MEM%29, while function is appended as given; an empty function is how delete
	 * addresses the data set itself. Both checked exceptions are rethrown as RuntimeException.
	 */
	private  URL buildUrl(String baseUrl,String resourceName,String function, Param[] params){
		try {		
			 // A null resourceName or function is refused; callers pass an empty function instead
			 // of null when no suffix is wanted.
			 if(resourceName == null || function == null){
				 throw new IllegalArgumentException();
			 }
             String urlStr = buildBaseUrl(baseUrl) + MVSDatasetService.method;
             StringBuffer urlBuffer = new StringBuffer(urlStr);
             String resource = "/" + URLEncoder.encode(resourceName, "UTF-8");
             urlBuffer.append(resource);
             if (function!=null && function.length()>0) {
                 urlBuffer.append("/");
                 urlBuffer.append(function);
             }
             // Parameters are formatted by the inherited addParams; a null or empty array adds
             // nothing.
             if (params!=null && params.length>0) {
            	 String paramStr = super.addParams(params);
            	 urlBuffer.append(paramStr);
             }
             return new URL(urlBuffer.toString());
	        } catch (MalformedURLException e) {
	           throw new RuntimeException(e);
	        } catch (UnsupportedEncodingException e) {
	           throw new RuntimeException(e);
	        }
	    }

	/**
	 * Splits the filter on commas and searches with migrated and offline-volume data sets
	 * excluded.
	 */
	@Override
	public IMVSSearchResult searchSEQ(ISession iSession, String filter, String dsnPattern, String content, boolean regexDsn, boolean regexContent, boolean caseSensitiveContent, int numResults) throws InvalidResponseException {
		String[] filters = filter.split(",");
		return searchSEQ(iSession, filters, dsnPattern, content, regexDsn, regexContent, caseSensitiveContent, false, false, numResults);
	}

	/**
	 * Searches sequential data sets by name pattern and content, with the same validation and
	 * query building as the member search plus include-migrated and include-offline-volume
	 * headers.
	 */
	@Override
	public IMVSSearchResult searchSEQ(ISession iSession, String[] filters, String dsnPattern, String content, boolean regexDsn, boolean regexContent, boolean caseSensitiveContent, boolean includeMigrated, boolean includeOffline, int numResults) throws InvalidResponseException {
		
		if (iSession==null) {
			throw new IllegalArgumentException();
		}

		if (filters==null || filters.length == 0) {
			throw new IllegalArgumentException("filter cannot be null or empty string");
		}
				
		// More than one filter needs server 1.1.6.
		if (filters.length > 1) {
			if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, iSession)) {
				throw new UnsupportedOperationException(
						"Multiple filter list search requires RSEAPI server version 1.1.6 or above.");
			}
		}
		
		for (String f: filters) {
			if (f==null || f.isBlank()) {
				throw new IllegalArgumentException("filter cannot be null or empty string");
			}
		}
		
		IRestClient client = RestClientProvider.getRestClient();
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		headers.add(new Header("regex-dsn", Boolean.toString(regexDsn)));
		headers.add(new Header("regex-content", Boolean.toString(regexContent)));
		headers.add(new Header("case-sensitive-content", Boolean.toString(caseSensitiveContent)));
		headers.add(new Header("include-migrated", Boolean.toString(includeMigrated)));
		headers.add(new Header("include-offline-volume", Boolean.toString(includeOffline)));
		headers.add(new Header("number-of-results", String.valueOf(numResults)));
		StringBuffer urlStr = new StringBuffer();
		urlStr.append(buildBaseUrl(iSession.getBaseURL()));
		urlStr.append("/datasets/search/SEQ?");
		String filter = String.join(",", filters);
		try {
			filter = URLEncoder.encode(filter, "UTF-8");
			urlStr.append("filter=");
			urlStr.append(filter);
			if (dsnPattern!=null && !dsnPattern.isEmpty()) {
				dsnPattern = URLEncoder.encode(dsnPattern, "UTF-8");
				urlStr.append("&dsnPattern=");
				urlStr.append(dsnPattern);
			} 			
			if (content!=null && !content.isEmpty()) {
				content = URLEncoder.encode(content, "UTF-8");
				urlStr.append("&content=");
				urlStr.append(content);	
			}
		} catch (UnsupportedEncodingException e1) {
			throw new RuntimeException(e1);
		}
		IRestResponse response;
		try {
			response = client.getJson(new URL(urlStr.toString()), headers.toArray(new Header[headers.size()]));
		} catch (InvalidResponseException e) {
			throw e;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		String str =response.readEntity(String.class);
		MVSSearchResult.Builder builder = new MVSSearchResult.Builder();
		builder.setStr(str);
		builder.setDataType(response.getDataMediaType());
		return builder.build();
	}

	/**
	 * Single-string form: splits on commas and excludes migrated and offline-volume data sets.
	 */
	@Override
	public IMVSSearchResult searchPDS(ISession iSession, String filter, String dsnPattern, boolean regexDsn, int numResults) throws InvalidResponseException {
		String[] filters = filter.split(",");
		return searchPDS(iSession, filters, dsnPattern, regexDsn, false, false, numResults);
	}

	/**
	 * Searches partitioned data sets by name only, so no content or case headers are sent and the
	 * query carries just filter and an optional dsnPattern.
	 */
	@Override
	public IMVSSearchResult searchPDS(ISession iSession, String[] filters, String dsnPattern, boolean regexDsn, boolean includeMigrated, boolean includeOffline, int numResults) throws InvalidResponseException {
		
		if (iSession==null) {
			throw new IllegalArgumentException();
		}
		
		if (filters==null || filters.length == 0) {
			throw new IllegalArgumentException("filter cannot be null or empty string");
		}
		
		if (filters.length > 1) {
			if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, iSession)) {
				throw new UnsupportedOperationException(
						"Multiple filter list search requires RSEAPI server version 1.1.6 or above.");
			}
		}
		
		for (String f: filters) {
			if (f==null || f.isBlank()) {
				throw new IllegalArgumentException("filter cannot be null or empty string");
			}
		}
		
		IRestClient client = RestClientProvider.getRestClient();
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		headers.add(new Header("regex-dsn", Boolean.toString(regexDsn)));
		headers.add(new Header("include-migrated", Boolean.toString(includeMigrated)));
		headers.add(new Header("include-offline-volume", Boolean.toString(includeOffline)));
		headers.add(new Header("number-of-results", String.valueOf(numResults)));
		StringBuffer urlStr = new StringBuffer();
		urlStr.append(buildBaseUrl(iSession.getBaseURL()));
		urlStr.append("/datasets/search/PDS?");
		String filter = String.join(",", filters);
		try {
			filter = URLEncoder.encode(filter, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			throw new RuntimeException(e1);
		}
		urlStr.append("filter=");
		urlStr.append(filter);
		// An empty pattern adds nothing, leaving only the filter in the query.
		if (dsnPattern!=null && !dsnPattern.isEmpty()) {
			try {
				dsnPattern = URLEncoder.encode(dsnPattern, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			urlStr.append("&dsnPattern=");
			urlStr.append(dsnPattern);
		} 			
		IRestResponse response;
		try {
			response = client.getJson(new URL(urlStr.toString()), headers.toArray(new Header[headers.size()]));
		} catch (InvalidResponseException e) {
			throw e;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		String str =response.readEntity(String.class);
		MVSSearchResult.Builder builder = new MVSSearchResult.Builder();
		builder.setStr(str);
		builder.setDataType(response.getDataMediaType());
		return builder.build();
	}

	/**
	 * Fetches the file system mappings from <base>/datasets/mappings with only the auth header.
	 */
	@Override
	public IMVSMappings getFSMapping(ISession iSession) throws InvalidResponseException {
		IRestClient client = RestClientProvider.getRestClient();
		StringBuffer urlStr = new StringBuffer();
		urlStr.append(buildBaseUrl(iSession.getBaseURL()));
		urlStr.append("/datasets/mappings");
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		try {
			IRestResponse response = client.getJson(new URL(urlStr.toString()), headers.toArray(new Header[0]));
			String str = response.readEntity(String.class);
			MVSMappings.Builder builder = new MVSMappings.Builder();
			builder.setStr(str);
			// The data type is fixed to the JSON subtype rather than taken from the response.
			builder.setDataType(MediaType.APPLICATION_JSON_TYPE.getSubtype());
			return builder.build();
		} catch (InvalidResponseException e) {
			throw e;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a data set by POSTing the string form of the properties as the body to
	 * <base>/datasets/.
	 */
	@Override
	public void createDataset(ISession iSession, MVSDatasetProperties properties) throws InvalidResponseException {
		if (iSession==null || properties == null) {
			throw new IllegalArgumentException();
		}	
		IRestClient client = RestClientProvider.getRestClient();
		StringBuffer urlStr = new StringBuffer();
		urlStr.append(buildBaseUrl(iSession.getBaseURL()));
		urlStr.append("/datasets/");
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		try {
			client.postJson(new URL(urlStr.toString()), headers.toArray(new Header[0]), properties.toString());
		} catch (InvalidResponseException e) {
			throw e;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes by sending DELETE to /datasets/<encoded dsn>; the empty function keeps the URL at
	 * the data set itself.
	 */
	@Override
	public void delete(ISession iSession, String dsn) throws InvalidResponseException {
		if (iSession==null || dsn == null) {
			throw new IllegalArgumentException();
		}

		IRestClient client = RestClientProvider.getRestClient();
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "", null);
		client.delete(url, headers.toArray(new Header[0]));
	}

	/**
	 * No host encoding, so no Host-Encoding header is sent.
	 */
	@Override
	public void updateContent(ISession iSession, String dsn, String content) throws InvalidResponseException {
		_updateContent(iSession, dsn, content, null);
	}
	
	@Override
	public void updateContent(ISession iSession, String dsn, String content, String hostEncoding)
			throws InvalidResponseException {
		_updateContent(iSession, dsn, content, hostEncoding);
	}

	/**
	 * Replaces content with a JSON PUT to /datasets/<dsn>/content. content may be empty but not
	 * null; createDatasetMember relies on the empty string to create a member.
	 */
	private void _updateContent(ISession iSession, String dsn, String content, String hostEncoding)
			throws InvalidResponseException {	
		if (iSession==null || dsn == null || content==null) {
			throw new IllegalArgumentException();
		}	
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "content", null);
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		if (hostEncoding != null && !hostEncoding.isEmpty()) {
			Header encoding = new Header("Host-Encoding", hostEncoding);
			headers.add(encoding);
		}
		// The transformer is chosen by the JSON subtype before the object is turned into the
		// request body.
		NewMVSContent mvsContent = new NewMVSContent(content);
		mvsContent.setTransformer(ObjectTransformer.getTransformer(MediaType.APPLICATION_JSON_TYPE.getSubtype()));
		client.putJson(url, headers.toArray(new Header[0]), mvsContent.toString());
	}

	/**
	 * Allocates targetDsn with the attributes of srcDsn: a POST to /datasets/<srcDsn>/allocateLike
	 * with dsn set to targetDsn as a parameter.
	 */
	@Override
	public void allocateLike(ISession iSession, String srcDsn, String targetDsn,
			MVSDatasetProperties propertiesOverride) throws InvalidResponseException {

		if (iSession==null || srcDsn == null || targetDsn == null) {
			throw new IllegalArgumentException();
		}
		
		Param dsn = new Param("dsn", targetDsn);
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), srcDsn, "allocateLike", new Param[] { dsn });
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		// Without overrides an empty JSON object is sent as the body.
		String body = null;
		if (propertiesOverride != null) {
			body = propertiesOverride.toString();
		} else {
			body = "{}";
		}
		client.postJson(url, headers.toArray(new Header[0]), body);
	}

	/**
	 * Copies through a POST to /datasets/<srcDsn>/copy with a destination parameter and no body.
	 */
	@Override
	public void copy(ISession iSession, String srcDsn, String targetDsn) throws InvalidResponseException {

		if (iSession==null || srcDsn == null || targetDsn == null) {
			throw new IllegalArgumentException();
		}
		
		Param destinationParam = new Param("destination", targetDsn);
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), srcDsn, "copy", new Param[] { destinationParam });	
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		client.postJson(url, headers.toArray(new Header[0]), null);
	}

	/**
	 * Renames through a POST to /datasets/<dsn>/rename, passing the new name as the newName
	 * parameter.
	 */
	@Override
	public void rename(ISession iSession, String dsn, String newName) throws InvalidResponseException {

		if (iSession==null || dsn == null || newName == null) {
			throw new IllegalArgumentException();
		}

		Param newNameParam = new Param("newName", newName);
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "rename", new Param[] { newNameParam });	
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		client.postJson(url, headers.toArray(new Header[0]), null);
	}

	/**
	 * A POST with no body and no parameters to /datasets/<dsn>/migrate.
	 */
	@Override
	public void migrate(ISession iSession, String dsn) throws InvalidResponseException {

		if (iSession==null || dsn == null) {
			throw new IllegalArgumentException();
		}

		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "migrate", new Param[0]);	
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		client.postJson(url, headers.toArray(new Header[0]), null);
	}

	/**
	 * Same request shape as migrate, aimed at the recall function.
	 */
	@Override
	public void recall(ISession iSession, String dsn) throws InvalidResponseException {

		if (iSession==null || dsn == null) {
			throw new IllegalArgumentException();
		}

		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "recall", new Param[0]);	
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		client.postJson(url, headers.toArray(new Header[0]), null);
	}

	/**
	 * Lock and unlock are PUTs with an empty string body to /datasets/<dsn>/lock and
	 * /datasets/<dsn>/unlock.
	 */
	@Override
	public void lock(ISession iSession, String dsn) throws InvalidResponseException {
		if (iSession==null || dsn == null) {
			throw new IllegalArgumentException();
		}
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "lock", new Param[0]);
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		client.putJson(url, headers.toArray(new Header[0]), "");
	}

	@Override
	public void unlock(ISession iSession, String dsn) throws InvalidResponseException {
		if (iSession==null || dsn == null) {
			throw new IllegalArgumentException();
		}
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "unlock", new Param[0]);
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		client.putJson(url, headers.toArray(new Header[0]), "");
	}


	/**
	 * Reads the current lock owner from /datasets/<dsn>/lockOwner and parses it with the
	 * response's media type.
	 */
	@Override
	public IMVSLockOwner getLockOwner(ISession iSession, String dsn) throws InvalidResponseException {

		if (iSession==null || dsn == null) {
			throw new IllegalArgumentException();
		}

		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "lockOwner", new Param[0]);
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		IResponse response = client.getJson(url, headers.toArray(new Header[0]));
		String str = response.readEntity(String.class);
		MVSLockOwner.Builder builder = new MVSLockOwner.Builder();
		builder.setStr(str);
		builder.setDataType(response.getDataMediaType());
		return builder.build();
	}

	/**
	 * Reads every lock entry from /datasets/<dsn>/lockInfoAll, normalises the JSON, then parses it
	 * into an MVSLockInfo.
	 */
	@Override
	public IMVSLockInfo getLockInfoAll(ISession iSession, String dsn) throws InvalidResponseException {

		// The version requirement is checked through the inherited since, before the argument
		// checks.
		since(IRseAPIConstants.v1_0_7, iSession);

		if (iSession==null || dsn == null) {
			throw new IllegalArgumentException();
		}
		
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "lockInfoAll", new Param[0]);
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		IResponse response = client.getJson(url, headers.toArray(new Header[0]));
		String str = response.readEntity(String.class);

		//lockInfo may come back as a string; replace it with an empty array
		JSONObject json = new JSONObject(str);
		// org.json's get throws JSONException when lockInfo is absent, so the reply must contain
		// that key.
		Object lockInfo = json.get("lockInfo");
		if (lockInfo instanceof String) {
			lockInfo = new Object[] {};
			json.put("lockInfo", lockInfo);
		}
		// The JSON is serialised again so that the replacement array is part of the text handed to
		// the builder.
		str = json.toString();
		
		str = str.replaceAll("\n", "");
		str = str.replaceAll("\t", "");
		MVSLockInfo.Builder builder = new MVSLockInfo.Builder();
		builder.setStr(str);
		builder.setDataType(response.getDataMediaType());
		return builder.build();
	}

	/**
	 * A HEAD request to /datasets/mappings, built through buildUrl with mappings as the resource
	 * and an empty function; the reply is discarded.
	 */
	@Override
	public void headerFSMapping(ISession iSession) throws InvalidResponseException {
		if (iSession==null) {
			throw new IllegalArgumentException();
		}
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), "mappings", "", new Param[0]);
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		client.head(url, headers.toArray(new Header[0]));
	}

	/**
	 * A HEAD to /datasets/<dsn>/content; the raw response is returned so callers can read headers
	 * such as etag, as createDatasetMember does.
	 */
	@Override
	public IResponse headerDatasetContent(ISession iSession, String dsn) throws InvalidResponseException {
		if (iSession==null) {
			throw new IllegalArgumentException();
		}
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(iSession.getBaseURL(), dsn, "content", new Param[0]);
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		return client.head(url, headers.toArray(new Header[0]));	
	}

	/**
	 * Text upload with no encodings and no If-Match.
	 */
	@Override
	public void upload(ISession session, String dsn, InputStream in) throws InvalidResponseException {
		_upload(session, dsn, in, false, null, null, null);
	}
	
	@Override
	public void upload(ISession session, String dsn, InputStream in, boolean isBinary) throws InvalidResponseException {
		_upload(session, dsn, in, isBinary, null, null, null);
	}

	@Override
	public void upload(ISession session, String dsn, InputStream in, boolean isBinary, String ifMatch) throws InvalidResponseException {
		_upload(session, dsn, in, isBinary, null, null, ifMatch);
	}
	
	/**
	 * A null or empty hostEncoding makes the upload binary; any other value makes it a text upload
	 * with that Host-Encoding.
	 */
	@Override
	public void upload(ISession session, String dsn, InputStream in, String hostEncoding, String ifMatch) throws InvalidResponseException {
		boolean isBinary = false;
		if (hostEncoding==null || hostEncoding.isEmpty()) {
			isBinary = true;
		}
		_upload(session, dsn, in, isBinary, hostEncoding, null, ifMatch);
	}
	

	/**
	 * Only this full form is gated on server 1.1.6; the shorter overloads call _upload directly.
	 */
	@Override
	public void upload(ISession session, String dsn, InputStream in, boolean isBinary, String hostEncoding, String localEncoding, String ifMatch) throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		_upload(session, dsn, in, isBinary, hostEncoding, localEncoding, ifMatch);
	}
	
	/**
	 * Streams the input to /datasets/<dsn>/rawContent with PUT. The headers are an optional
	 * Host-Encoding, binary=false for text only, optional Local-Encoding and If-Match, then auth
	 * last; binary uploads send no binary header at all.
	 */
	private void _upload(ISession session, String dsn, InputStream in, boolean isBinary, String hostEncoding,
			String localEncoding, String ifMatch) throws InvalidResponseException{
		ArrayList<Header> headers = new ArrayList<Header>();
		if (hostEncoding != null && !hostEncoding.isEmpty()) {
			Header encoding = new Header("Host-Encoding", hostEncoding);
			headers.add(encoding);
		}
		if (!isBinary) {
			Header binaryMode = new Header("binary", Boolean.FALSE.toString());
			headers.add(binaryMode);
		}
		if(localEncoding != null && !localEncoding.isEmpty()) {
			headers.add(new Header("Local-Encoding", localEncoding));
		}
		// An If-Match value, such as an etag from an earlier download, makes the write conditional
		// under standard HTTP rules.
		if (ifMatch != null && !ifMatch.isEmpty()) {
			Header etag = new Header("If-Match", ifMatch);
			headers.add(etag);
		}
		Header auth = Header.newAuthHeader(session.getToken().getTokenStr());
		headers.add(auth);
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(session.getBaseURL(), dsn, "rawContent", new Param[] {});
		client.putBinaryStream(url, headers.toArray(new Header[0]), in);	
	}

	/**
	 * Binary when hostEncoding is null or empty, text with that encoding otherwise.
	 */
	@Override
	public IRawContent download(ISession session, String dsn, String hostEncoding, boolean eTag) throws InvalidResponseException{
		boolean isBinary = false;
		if (hostEncoding == null || hostEncoding.isEmpty()) {
			isBinary = true;
		}
		return _download(session, dsn, isBinary, hostEncoding, null, eTag);
	}
	
	/**
	 * Always text mode, with no encodings.
	 */
	@Override
	public IRawContent download(ISession session, String dsn, boolean eTag) throws InvalidResponseException{
		return _download(session, dsn, false, null, null, eTag);
	}
	
	@Override
	public IRawContent download(ISession session, String dsn, boolean isBinary, boolean eTag) throws InvalidResponseException{
		return _download(session, dsn, isBinary, null, null, eTag);
	}

	/**
	 * Only this full form is gated on server 1.1.6.
	 */
	@Override
	public IRawContent download(ISession session, String dsn, boolean isBinary, String hostEncoding, String localEncoding, boolean eTag) throws InvalidResponseException{
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			 throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}	
		return _download(session, dsn, isBinary, hostEncoding, localEncoding, eTag);
	}

	/**
	 * GETs /datasets/<dsn>/rawContent as binary with the same optional headers as _upload plus an
	 * Etag flag, and returns the response body as a stream together with the etag header.
	 */
	private IRawContent _download(ISession session, String dsn, boolean isBinary, String hostEncoding,
			String localEncoding, boolean eTag) throws InvalidResponseException{
		ArrayList<Header> headers = new ArrayList<Header>();
		if (hostEncoding != null && !hostEncoding.isEmpty()) {
			Header encoding = new Header("Host-Encoding", hostEncoding);
			headers.add(encoding);
		}
		if (!isBinary) {
			Header binary = new Header("binary", Boolean.FALSE.toString());
			headers.add(binary);
		}
		if(localEncoding != null && !localEncoding.isEmpty()) {
			headers.add(new Header("Local-Encoding", localEncoding));
		}
		// The Etag request header is always sent, as true or false.
		Header returnEtag = new Header("Etag", Boolean.toString(eTag));
		headers.add(returnEtag);
		Header auth = Header.newAuthHeader(session.getToken().getTokenStr());
		headers.add(auth);
		IRestClient client = RestClientProvider.getRestClient();
		URL url = this.buildUrl(session.getBaseURL(), dsn, "rawContent", new Param[] {});
		IRestResponse response = client.getBinary(url, headers.toArray(new Header[0]));
		InputStream iStream =response.readEntity(InputStream.class);
		String etag = response.getHeaderString("etag");
		return new RawContent(iStream,etag);
	}

	/**
	 * Creates an empty PDS member only when it does not exist yet: a HEAD on its content decides,
	 * then an empty-content write creates it.
	 */
	@Override
	public void createDatasetMember(ISession session, String dsn) throws InvalidResponseException {
		if (session==null || dsn == null || dsn.isBlank()) {
			throw new IllegalArgumentException();
		}
		String dataset = dsn.trim();
		// After trimming, the name must contain ( and end with ), as in USER.PDS(NEWMEM); USER.PDS
		// alone is refused.
		if (!dataset.contains("(") || !dataset.endsWith(")")) {  //must be a dataset member 
			throw new IllegalArgumentException(dsn + "is not a dataset member");
		}

		try {
			// The trimmed name is used for both the check and the write, and the already-exists
			// exception thrown below is not a ResourceNotFoundException, so it reaches the caller.
			IResponse response = headerDatasetContent(session, dataset);
			//if no ResourceNotFoundException is thrown, the resource exists.
			//an etag means an existing member; without one, updateContent below is left to fail.
			String etag = response.getHeaderString("etag");
			if (etag != null) {
				String alreadyExist = dataset + " already exists.";
				throw new InvalidResponseException(alreadyExist, new Exception(alreadyExist));
			}
		}catch(ResourceNotFoundException e) {
			//OK, the member does not exist
		}

		// Reached when the HEAD threw ResourceNotFoundException or returned no etag; writing empty
		// content creates the member.
		updateContent(session, dataset, "");

	}

	/**
	 * Directory uploads are handed to a new LocalFilesTransferService on each call; this overload
	 * passes no host or local encoding.
	 */
	@Override
	public List<TransferResult> uploadDirectory(ISession session, String localDirectory, String pds, TransferOption... options)
			throws IOException, InvalidResponseException{
		LocalFilesTransferService service = new LocalFilesTransferService();
		return service.upload(session,localDirectory, pds, null, null, options);
	}
	
	/**
	 * Passes hostEncoding but no local encoding.
	 */
	@Override
	public List<TransferResult> uploadDirectory(ISession session, String localDirectory, String pds, String hostEncoding, TransferTruncateOption... options)
			throws IOException, InvalidResponseException{
		LocalFilesTransferService service = new LocalFilesTransferService();
		return service.upload(session,localDirectory, pds, hostEncoding, null, options);
	}
	
	/**
	 * Passes both encodings through to the transfer service unchanged.
	 */
	@Override
	public List<TransferResult> uploadDirectory(ISession session, String localDirectory, String pds, String hostEncoding, String localEncoding, TransferTruncateOption... options)
			throws IOException, InvalidResponseException{
		LocalFilesTransferService service = new LocalFilesTransferService();
		return service.upload(session,localDirectory, pds, hostEncoding, localEncoding, options);
	}
		
}
