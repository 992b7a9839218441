/*
 * Wraps the server's jobs REST resource: listing and inspecting jobs, reading their output files
 * and JCL, submitting JCL, and changing or exporting existing jobs. Each public method checks its
 * inputs, builds a URL under the static "/jobs" segment with the inherited buildUrl, and adds an
 * auth header from the session token. It then sends the request through the client from
 * RestClientProvider and turns the response body into a model object using a builder set to
 * getResponseMediaType(). Overloads funnel into a few private helpers that share this request
 * pattern. Overloads that add JCL symbols, an encoding or a Unix file path first check the server
 * version and throw UnsupportedOperationException when the server is too old.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.internal.model.FileContent;
import com.ibm.zexplorer.rseapi.sdk.internal.model.JobAddressSpaceInfoList;
import com.ibm.zexplorer.rseapi.sdk.internal.model.JobFileInfoListing;
import com.ibm.zexplorer.rseapi.sdk.internal.model.JobInfo;
import com.ibm.zexplorer.rseapi.sdk.internal.model.JobInfoListing;
import com.ibm.zexplorer.rseapi.sdk.internal.model.SystemAddressSpaceInfo;
import com.ibm.zexplorer.rseapi.sdk.internal.model.json.JsonTransformer;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Header;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestClient;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.model.IJobAddressSpaceInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IJobAdressSpaceInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IJobFileInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IJobInfo;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.ISystemAddressSpaceInfo;
import com.ibm.zexplorer.rseapi.sdk.model.JobStatus;
import com.ibm.zexplorer.rseapi.sdk.services.IJobsService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class JobsService extends RseApiV1 implements IJobsService {
	/**
	 * Passed as the method argument of buildUrl on every request in this class; it is static and
	 * not final, so a reassignment would change the path for all instances.
	 */
	private static String method = "/jobs";
	
	@Override
	public List<IJobInfo> listJobs(ISession session, String jobName, String owner, JobStatus status) 
			throws InvalidResponseException {
		// An empty Optional means no Included-Attributes header is sent, so the server chooses
		// which fields to return.
		return doListJobs(session, jobName, owner, status, Optional.empty());
	}

	@Override
	public List<IJobInfo> listJobs(ISession session, String jobName, String owner, JobStatus status,
			List<String> includedAttributes) 
			throws InvalidResponseException {
		// Optional.of throws NullPointerException on a null list, so callers wanting no filter
		// must use the other overload.
		return doListJobs(session, jobName, owner, status, Optional.of(includedAttributes));
	}
	
	/**
	 * Shared body of both listJobs overloads: it fills missing filters with wildcards, checks any
	 * requested attribute names against JobInfo fields, sends a GET with prefix, owner and status
	 * query parameters, and returns the items of the parsed JobInfoListing.
	 */
	private List<IJobInfo> doListJobs(ISession session, String jobName, String owner, JobStatus status,
			Optional<List<String>> inclAttrs) 
			throws InvalidResponseException {
		if (session == null) {
			throw new IllegalArgumentException();
		}
		ArrayList<Param> params = new ArrayList<Param> ();
		// A null or empty name becomes the wildcard "*", so listJobs(session, null, null, null)
		// sends prefix=*, owner=* and the status string of JobStatus.ALL.
		if (jobName == null || jobName.isEmpty()) {
			jobName = "*";
		} 
		params.add(new Param("prefix", jobName));
		if (owner == null || owner.isEmpty()) {
			owner = "*";
		}
		params.add(new Param("owner", owner));
		// A null status widens the query to every status rather than failing.
		if (status == null) {
			status = JobStatus.ALL;
		}
		params.add(new Param("status", status.getStatus() ));
		IRestClient client = RestClientProvider.getRestClient();
		ArrayList<Header> headers = new ArrayList<Header> ();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		// Every name is checked before the header is built, so one unknown name throws
		// IllegalArgumentException and no request is sent; valid names are joined with commas,
		// e.g. [a, b] gives "a,b".
		inclAttrs.ifPresent(attr->{
			for (String a: inclAttrs.get()) {
				if (!validateAttr(a)) {
					throw new IllegalArgumentException (String.format("%s is not a valid attribute", a));
				}
			}
			Header inclAttrHeader = new Header("Included-Attributes", 
					String.join(",", attr));
			headers.add(inclAttrHeader);
		});
		// Sent on every listing, whether or not an attribute filter was given.
		Header showAdditionalAttrHeader = new Header("Show-Additional-Attributes", "true");
		headers.add(showAdditionalAttrHeader);
		// The parameters go to buildUrl in the order prefix, owner, status, with an empty path and
		// function.
		IRestResponse rep = client.getJson(this.buildUrl(session.getBaseURL(), method, "", "", params.toArray(new Param[0])),
				headers.toArray(new Header[0]));
		String responseBody = rep.readEntity(String.class);
		JobInfoListing.Builder builder = new JobInfoListing.Builder()
				.setDataType(getResponseMediaType());
		// The media type must be set before the raw body is handed over; build() yields the
		// listing whose items are returned.
		return builder.setStr(responseBody).build().getItems();
	}

	@Override
	public IJobInfo getInfo(ISession session, String jobname, String jobid) throws InvalidResponseException {
		if(session == null || jobid == null) {
			throw new IllegalArgumentException(); 
		}
		if (jobname == null || jobname.isEmpty()) {
			jobname = "*";
		}
		IRestClient client = RestClientProvider.getRestClient();
		IRestResponse rep = client.getJson(this.buildUrl(session.getBaseURL(), method, jobPath(jobname, jobid), "", new Param[0]),
				Header.newAuthHeader(session.getToken().getTokenStr()));
		String responseBody = rep.readEntity(String.class);
		JobInfo.Builder builder = new JobInfo.Builder()
				.setDataType(getResponseMediaType());
		return builder.setStr(responseBody).build();
	}

	@Override
	public List<IJobFileInfo> getJobFiles(ISession session, String jobname, String jobid) 
			throws InvalidResponseException {
		// Unlike getInfo, a null jobname is rejected here instead of being replaced by a wildcard.
		if (session == null || jobname == null || jobid == null) {
			throw new IllegalArgumentException();
		}
		// Given to buildUrl as the function part, after the jobname/jobid path.
		final String FUNC = "files";
		IRestClient client = RestClientProvider.getRestClient();
		IRestResponse rep = client.getJson(this.buildUrl(session.getBaseURL(),method, jobPath(jobname,jobid), FUNC, new Param[0]),
				Header.newAuthHeader(session.getToken().getTokenStr()));
		String responseBody = rep.readEntity(String.class);
		JobFileInfoListing.Builder builder = new JobFileInfoListing.Builder()
				.setDataType(getResponseMediaType());
		return builder.setStr(responseBody).build().getItems();
	}

	@Override
	public String getJobFileContent(ISession session, String jobname, String jobid, String fileid, int start, int end)
			throws InvalidResponseException {
		// With end present and numrecords empty, doGetFileContent sends the "start-end" range
		// form.
		return doGetFileContent(session, jobname, jobid, fileid, 
				Optional.of(start), Optional.of(end), 
				Optional.empty(), Optional.empty());
	}

	@Override
	public String getJobFileContent(ISession session, String jobname, String jobid, String fileid, int start, int end,
			String encoding) throws InvalidResponseException {
		// The version check runs before any argument check, so it receives the session before
		// doGetFileContent tests it for null.
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		return doGetFileContent(session, jobname, jobid, fileid, 
				Optional.of(start), Optional.of(end), 
				Optional.empty(), Optional.of(encoding));
	}

	@Override
	public String getJobFileContentFrom(ISession session, String jobname, String jobid, String fileid, int start, int numrecords)
			throws InvalidResponseException {
		// With numrecords present and end empty, doGetFileContent sends the "start,count" range
		// form instead.
		return doGetFileContent(session, jobname, jobid, fileid, 
				Optional.of(start), Optional.empty(), 
				Optional.of(numrecords), Optional.empty());
	}

	@Override
	public String getJobFileContentFrom(ISession session, String jobname, String jobid, String fileid, int start,
			int numrecords, String encoding) throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		return doGetFileContent(session, jobname, jobid, fileid, 
				Optional.of(start), Optional.empty(), 
				Optional.of(numrecords), Optional.of(encoding));
	}

	@Override
	public InputStream downloadJobFileContent(ISession session, String jobname, String jobid, String fileId)
			throws InvalidResponseException {
		// A null encoding makes the helper leave out the Host-Encoding header.
		return _downloadJobFileContent (session, jobname, jobid, fileId, null);
	}

	@Override
	public InputStream downloadJobFileContent(ISession session, String jobname, String jobid, String fileId,
			String encoding) throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}	
		return _downloadJobFileContent (session, jobname, jobid, fileId, encoding);
	}

	/**
	 * Builds the path jobname/jobid/files/fileId/rawContent, sends it with getBinary and returns
	 * the response entity as an InputStream without reading it.
	 */
	private InputStream _downloadJobFileContent(ISession session, String jobname, String jobid, String fileId,
			String encoding) throws InvalidResponseException {
		if (session == null || jobname == null || jobid == null || fileId == null) {
			throw new IllegalArgumentException();
		}
		// For jobname MYJOB, jobid JOB01234 and fileId 2 the path is
		// "MYJOB/JOB01234/files/2/rawContent".
		StringBuffer fileContentPathParam = new StringBuffer();
		fileContentPathParam.append(jobname);
		fileContentPathParam.append('/');
		fileContentPathParam.append(jobid);
		fileContentPathParam.append('/');
		fileContentPathParam.append("files");
		fileContentPathParam.append('/');
		fileContentPathParam.append(fileId);
		fileContentPathParam.append("/rawContent");
		ArrayList<Header> headers = new ArrayList<Header> ();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		// A blank encoding such as "  " is treated the same as null and sends no header.
		if (encoding != null && !encoding.isBlank()) {
			Header encodingHeader = new Header("Host-Encoding",
					encoding);
			headers.add(encodingHeader);
		}
		URL url = buildUrl (session.getBaseURL(), method, 
				fileContentPathParam.toString(), "", new Param[0]);
		IRestClient client = RestClientProvider.getRestClient();
		// getBinary is used here, while the text endpoints use getJson and read the body as a
		// String.
		IRestResponse rep = client.getBinary(url, headers.toArray(new Header[0]));
		return rep.readEntity(InputStream.class);
	}
	
	/**
	 * Shared body of all getJobFileContent and getJobFileContentFrom overloads; every caller
	 * passes a present start and at most one of end and numrecords, so at most one record-range
	 * header is added.
	 */
	private String doGetFileContent(ISession session, String jobname, String jobid, String fileid,
			Optional<Integer> start, Optional<Integer> end,
			Optional<Integer> numrecords, Optional<String> encoding) throws InvalidResponseException {
		if (session == null || jobname == null || jobid == null || fileid == null) {
			throw new IllegalArgumentException();
		}
		// The path ends in "/content", which gives text wrapped in a FileContent response, unlike
		// the raw download's "/rawContent".
		StringBuffer fileContentPathParam = new StringBuffer();
		fileContentPathParam.append(jobname);
		fileContentPathParam.append('/');
		fileContentPathParam.append(jobid);
		fileContentPathParam.append('/');
		fileContentPathParam.append("files");
		fileContentPathParam.append('/');
		fileContentPathParam.append(fileid);
		fileContentPathParam.append("/content");
		final String RECORD_RANGE_HEADER = "record-range";
		ArrayList<Header> headers = new ArrayList<Header> ();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		// With start 10 and end 20 the header is "10-20"; a negative end such as -1 gives the open
		// range "10-"; a negative start adds no header, so the whole file is requested.
		end.ifPresent(endAux-> {
			if (start.get() >= 0) {
				String headerStr = String.valueOf(start.get()) + "-";
				if (endAux >= 0) {
					headerStr = headerStr + endAux;
				}
				Header rangeHeader = new Header(RECORD_RANGE_HEADER, headerStr);
				headers.add(rangeHeader);
			}
		}) ;
		// With start 10 and numrecords 50 the header is "10,50"; a negative count gives "10,"; a
		// negative start again adds no range header.
		numrecords.ifPresent(numrecordsAux->{
			if (start.get() >= 0) {
				String headerStr = String.valueOf(start.get()) + ",";
				if (numrecordsAux >= 0) {
					headerStr = headerStr + numrecordsAux;
				}
				Header rangeHeader = new Header(RECORD_RANGE_HEADER, headerStr);
				headers.add(rangeHeader);
			}
		});
		// Any present value is sent, even a blank one, whereas the raw download and JCL helpers
		// drop blank encodings.
		encoding.ifPresent(enc-> {
			Header encodingHeader = new Header("Host-Encoding", 
					enc);
			headers.add(encodingHeader);
		});
		IRestResponse rep;
		IRestClient client = RestClientProvider.getRestClient();
		rep = client.getJson(this.buildUrl(session.getBaseURL(), method, fileContentPathParam.toString(), "", new Param[0]),
				headers.toArray(new Header[0]));
		String responseBody = rep.readEntity(String.class);
		FileContent.Builder builder = new FileContent.Builder()
				.setDataType(getResponseMediaType());
		// The FileContent builder takes the body directly in build(), and only its content string
		// is returned.
		return builder.build(responseBody).getContent();
	}

	@Override
	public String getJCL(ISession session, String jobname, String jobid) throws InvalidResponseException {
		// A null encoding means _getJCL sends no Host-Encoding header.
		return _getJCL(session, jobname, jobid, null);
	}

	@Override
	public String getJCL(ISession session, String jobname, String jobid, String encoding)
			throws InvalidResponseException {
		// This overload calls _getJCL directly, with no server version check.
		return _getJCL(session, jobname, jobid, encoding);
	}

	private String _getJCL (ISession session, String jobname, String jobid, String encoding) throws InvalidResponseException {
		if (session == null || jobname == null || jobid == null) {
			throw new IllegalArgumentException();
		}
		// Given to buildUrl as the function part after jobname/jobid; the response is parsed as
		// FileContent like a spool file.
		final String JCL = "jcl";
		ArrayList<Header> headers = new ArrayList<Header> ();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		if (encoding != null && !encoding.isBlank()) {
			Header encodingHeader = new Header("Host-Encoding",
					encoding);
			headers.add(encodingHeader);
		}
		IRestClient client = RestClientProvider.getRestClient();
		IRestResponse rep = client.getJson(this.buildUrl(session.getBaseURL(), method, jobPath(jobname,jobid), JCL, new Param[0]),
				headers.toArray(new Header[0]));
		String responseBody  = rep.readEntity(String.class);
		FileContent.Builder builder = new FileContent.Builder().setDataType(getResponseMediaType());
		return builder.build(responseBody).getContent();
	}

	@Override
	public ISystemAddressSpaceInfo getActiveSystemAddressInfo(ISession session) throws InvalidResponseException {
		if (session == null) {
			throw new IllegalArgumentException();
		}
		// "sys" asks for the system-wide view, while doGetJobsAddressInformation uses "all" on the
		// same displayactive path.
		final String DISPLAY_TYPE = "sys";
		final String DISPLAY_ACTIVE = "displayactive";
		ArrayList<Header> headers = new ArrayList<Header> ();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		IRestClient client = RestClientProvider.getRestClient();
		// Here "displayactive" is passed as the path and the display type as the function part.
		IRestResponse rep = client.getJson(this.buildUrl(session.getBaseURL(), method, DISPLAY_ACTIVE, DISPLAY_TYPE, new Param[0]),
				headers.toArray(new Header[0]));
		String responseBody  = rep.readEntity(String.class);
		SystemAddressSpaceInfo.Builder builder = new SystemAddressSpaceInfo.Builder()
				.setDataType(getResponseMediaType());
		builder.setStr(responseBody);
		return builder.build();
	}

	@Override
	public List<IJobAddressSpaceInfo> getJobsAddressInformation(ISession session) 
			throws InvalidResponseException {
		// No Included-Attributes header, so the server decides the fields.
		return doGetJobsAddressInformation(session, Optional.empty());
	}

	@Override
	public List<IJobAddressSpaceInfo> getJobsAddressInformation(ISession session,
			List<String> includedAttributes) throws InvalidResponseException {
		// Unlike listJobs, these names are not checked against JobInfo before they are sent.
		return doGetJobsAddressInformation(session, Optional.of(includedAttributes));
	}
	
	@Override
	@Deprecated
	public List<IJobAdressSpaceInfo> getJobsAddressInfo(ISession session) throws InvalidResponseException {
		// Passing null routes to the empty-Optional branch of the two-argument overload.
		return this.getJobsAddressInfo(session, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public List<IJobAdressSpaceInfo> getJobsAddressInfo(ISession session, List<String> includedAttributes)
			throws InvalidResponseException {
		List<IJobAddressSpaceInfo> list;
		// The null branch is needed because Optional.of would throw on null; here null means no
		// attribute filter.
		if (includedAttributes == null) {
			list = this.doGetJobsAddressInformation(session, Optional.empty());
		} else {
			list = this.doGetJobsAddressInformation(session, Optional.of(includedAttributes));
		}
		ArrayList<IJobAdressSpaceInfo> returnList = new ArrayList<IJobAdressSpaceInfo> ();
		// Each element is cast one by one, so every object built by JobAddressSpaceInfoList must
		// also implement IJobAdressSpaceInfo or a ClassCastException is thrown.
		for (IJobAddressSpaceInfo info: list) {
			returnList.add((IJobAdressSpaceInfo)info);
		}
		return returnList;
	}
	
	/**
	 * Shared body of the address-space queries: a GET on displayactive with type "all", with an
	 * optional comma-joined Included-Attributes header, and the builder's list returned as is.
	 */
	private List<IJobAddressSpaceInfo> doGetJobsAddressInformation(ISession session, Optional<List<String>> inclAttrs) 
			throws InvalidResponseException {
		if (session == null) {
			throw new IllegalArgumentException();
		}
		final String DISPLAY_TYPE = "all";
		final String DISPLAY_ACTIVE = "displayactive";
		IRestClient client = RestClientProvider.getRestClient();
		ArrayList<Header> headers = new ArrayList<Header> ();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		inclAttrs.ifPresent(attr->{
			Header inclAttrHeader = new Header("Included-Attributes", 
					String.join(",", attr));
			headers.add(inclAttrHeader);
		});
		IRestResponse rep = client.getJson(this.buildUrl(session.getBaseURL(), method, DISPLAY_ACTIVE, DISPLAY_TYPE, new Param[0]),
				headers.toArray(new Header[0]));
		String responseBody  = rep.readEntity(String.class);
		JobAddressSpaceInfoList.Builder builder = new JobAddressSpaceInfoList.Builder()
				.setDataType(getResponseMediaType());
		builder.setStr(responseBody);
		return builder.build();
	}

	@Override
	public IJobInfo submitJob(ISession session, String jclContent) throws InvalidResponseException {
		// Posts {"jcl": jclContent} to the "string" path; null symbols and encoding add no extra
		// headers.
		return this.sendSubmitJob(session, "string", "jcl", jclContent, null, null);
	}

	@Override
	public IJobInfo submitJob(ISession session, String jclContent, List<String> jclSymbols)
			throws InvalidResponseException {
		// JCL symbols need a 1.1.3 server; any overload that also takes an encoding needs 1.1.6.
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_3, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.3 or above.");
		}
		return this.sendSubmitJob(session, "string", "jcl", jclContent, jclSymbols, null);
	}

	@Override
	public IJobInfo submitJob(ISession session, String jclContent, String encoding)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		return this.sendSubmitJob(session, "string", "jcl", jclContent, null, encoding);
	}

	@Override
	public IJobInfo submitJob(ISession session, String jclContent, List<String> jclSymbols, String encoding)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		return this.sendSubmitJob(session, "string", "jcl", jclContent, jclSymbols, encoding);
	}
	
	@Override
	public IJobInfo submitJobByDataset(ISession session, String datasetName) throws InvalidResponseException {
		// Dataset submission puts the dataset name under the "file" key and posts to the "dataset"
		// path.
		return this.sendSubmitJob(session, "dataset", "file", datasetName, null, null);
	}

	@Override
	public IJobInfo submitJobByDataset(ISession session, String datasetName, List<String> jclSymbols)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_3, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.3 or above.");
		}
		return this.sendSubmitJob(session, "dataset", "file", datasetName, jclSymbols, null);
	}

	@Override
	public IJobInfo submitJobByDataset(ISession session, String datasetName, String encoding) throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		return this.sendSubmitJob(session, "dataset", "file", datasetName, null, encoding);
	}

	@Override
	public IJobInfo submitJobByDataset(ISession session, String datasetName, List<String> jclSymbols,
			String encoding) throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		return this.sendSubmitJob(session, "dataset", "file", datasetName, jclSymbols, encoding);
	}
	
	@Override
	public IJobInfo submitJobByUnixFile(ISession session, String filePath) throws InvalidResponseException {
		// Every Unix file overload needs 1.2.2, even one with no symbols or encoding.
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_2, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.2.2 or above.");
		}
		return sendSubmitJob(session, "unix", "file", filePath, null, null);
	}

	@Override
	public IJobInfo submitJobByUnixFile(ISession session, String filePath, List<String> jclSymbols)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_2, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.2.2 or above.");
		}
		return sendSubmitJob(session, "unix", "file", filePath, jclSymbols, null);
	}

	@Override
	public IJobInfo submitJobByUnixFile(ISession session, String filePath, String encoding)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_2, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.2.2 or above.");
		}
		return sendSubmitJob(session, "unix", "file", filePath, null, encoding);
	}

	@Override
	public IJobInfo submitJobByUnixFile(ISession session, String filePath, List<String> jclSymbols, String encoding)
			throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_2, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.2.2 or above.");
		}
		return sendSubmitJob(session, "unix", "file", filePath, jclSymbols, encoding);
	}
	
	/**
	 * Common submit path: typePathParam picks the endpoint (string, dataset or unix), key names
	 * the single body field, and the reply is parsed into a JobInfo for the submitted job.
	 */
	private IJobInfo sendSubmitJob (ISession session, String typePathParam, String key, 
			String jclcontentdatasetname, List<String> jclSymbols, String encoding
			) throws RuntimeException, InvalidResponseException {
		if (session == null) {
			throw new IllegalArgumentException();
		}
		ArrayList<Header> headers = new ArrayList<Header> ();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		// An empty symbol list is treated like null; ["A=1", "B=2"] is sent as "A=1,B=2".
		if (jclSymbols != null && !jclSymbols.isEmpty()) {
			headers.add(new Header("JCL-Symbols", String.join(",", jclSymbols)));
		}
		if (encoding != null && !encoding.isBlank()) {
			headers.add(new Header("Host-Encoding", encoding));
		}
		IRestClient client = RestClientProvider.getRestClient();
		// The body is a one-entry map, e.g. {"file": "MY.JCL(JOB)"} for a dataset or {"jcl":
		// "..."} for inline text.
		HashMap<String, String> reqBody = new HashMap<String, String> ();
		reqBody.put(key, jclcontentdatasetname);
		String bodyJson = JsonTransformer.json.toString(reqBody);
		IRestResponse rep = client.postJson(this.buildUrl(session.getBaseURL(), method, typePathParam, "", new Param[0]),
				headers.toArray(new Header[0]),
				bodyJson);
		String responseBody = rep.readEntity(String.class);
		JobInfo.Builder builder = new JobInfo.Builder().setDataType(getResponseMediaType());
		builder.setStr(responseBody);
		return builder.build();
	}

	@Override
	public void purgeJob(ISession session, String jobname, String jobid) throws InvalidResponseException {
		// Only session is checked; the DELETE goes to the jobname/jobid path and its response is
		// not returned.
		if (session == null) {
			throw new IllegalArgumentException();
		}
		ArrayList<Header> headers = new ArrayList<Header> ();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		IRestClient client = RestClientProvider.getRestClient();
		client.delete(this.buildUrl(session.getBaseURL(), method, jobPath(jobname, jobid), "", new Param[0]),
				headers.toArray(new Header[0]));
	}

	@Override
	public void cancelJob(ISession session, String jobName, String jobId) throws InvalidResponseException {
		if (session == null) {
			throw new IllegalArgumentException();
		}
		// Sends a PUT whose body is {"request": "cancel"}; release and hold differ only in the
		// verb.
		sendJobRequest (session, jobName, jobId, "cancel", null);
	}

	@Override
	public void releaseJob(ISession session, String jobName, String jobId) throws InvalidResponseException {
		if (session == null) {
			throw new IllegalArgumentException();
		}
		sendJobRequest (session, jobName, jobId, "release", null);
	}

	@Override
	public void holdJob(ISession session, String jobName, String jobId) throws InvalidResponseException {
		if (session == null) {
			throw new IllegalArgumentException();
		}
		sendJobRequest (session, jobName, jobId, "hold", null);
	}

	@Override
	public void requeueExec(ISession session, String jobName, String jobId, String newClass)
			throws InvalidResponseException {
		if (session == null) {
			throw new IllegalArgumentException();
		}
		// since is called with the 1.0.7 constant before the PUT, and the new class travels in a
		// new-class header, not in the JSON body.
		since(IRseAPIConstants.v1_0_7, session);
		sendJobRequest (session, jobName, jobId, "requeue_exec", new Header("new-class", newClass));		
	}

	@Override
	public void requeueOutput(ISession session, String jobName, String jobId, String newClass)
			throws InvalidResponseException {
		if (session == null) {
			throw new IllegalArgumentException();
		}
		since(IRseAPIConstants.v1_0_7, session);
		sendJobRequest (session, jobName, jobId, "requeue_output", new Header("new-class", newClass));
	}

	/**
	 * Shared PUT for the job-control verbs: the body carries only the request verb, an optional
	 * extra header is appended after the auth header, and the response is returned although the
	 * public callers discard it.
	 */
	private IRestResponse sendJobRequest(ISession session, String jobName, String jobId, String request, Header header) 
			throws RuntimeException, InvalidResponseException {
		IRestClient client = RestClientProvider.getRestClient();
		String jsonStr = reqToJson(request);
		ArrayList<Header> headers = new ArrayList<Header>();
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
		if (header != null) {
			headers.add(header);
		}
		return client.putJson(
				this.buildUrl(session.getBaseURL(), method, jobPath(jobName,jobId), "", new Param[0]), 
				headers.toArray(new Header[0]), jsonStr);
	}
	
	@Override
	public void exportJob(ISession session, String jobName, String jobId, String fileId, String targetDatasetName)
			throws InvalidResponseException {
		// All five values are required because each is appended into the URL path.
		if (session == null || jobName == null || jobId == null || fileId == null || targetDatasetName == null) {
			throw new IllegalArgumentException(); 
		}
		
		since(IRseAPIConstants.v1_0_8, session);
		// For fileId 3 and target MY.TARGET.DS the path is
		// "MYJOB/JOB01234/files/3/export/MY.TARGET.DS", posted with an empty string body.
		StringBuffer pathParam = new StringBuffer();
		pathParam.append(jobPath(jobName, jobId)); 
		pathParam.append("/files/");
		pathParam.append(fileId);
		pathParam.append("/export/");
		pathParam.append(targetDatasetName);
		IRestClient client = RestClientProvider.getRestClient();
		client.postJson(this.buildUrl(session.getBaseURL(), method, pathParam.toString(), "", new Param[0]),
				new Header[] { Header.newAuthHeader(session.getToken().getTokenStr()) }, "");
	}
	
	/**
	 * Joins name and id with a slash, e.g. "MYJOB" and "JOB01234" give "MYJOB/JOB01234"; a null
	 * argument is appended as the text "null".
	 */
	private String jobPath (String jobname, String jobid) {
		StringBuffer resource = new StringBuffer();
		resource.append(jobname);
		resource.append('/');
		resource.append(jobid);
		return resource.toString();
	}
	
	/**
	 * Wraps a verb as a one-field JSON object, e.g. "hold" becomes {"request":"hold"}.
	 */
	private String reqToJson(String req) throws RuntimeException {
		HashMap<String, String> reqJson = new HashMap<String, String>();
		reqJson.put("request", req);
		return JsonTransformer.json.toString(reqJson);
	}
	
	// an attribute name is valid when JobInfo declares a field of that name
	private boolean validateAttr (String attr) {
		try {
			// getDeclaredField matches names case-sensitively and sees fields of any access level
			// declared on JobInfo itself, but not fields inherited from a superclass.
			JobInfo.class.getDeclaredField(attr);
		} catch (NoSuchFieldException e) {
			return false;
		}
		return true;
	}
	
}
