/*
 * Carries out Unix file operations on a remote host, such as listing, reading, writing, copying,
 * renaming, linking, deleting, changing encoding and permissions, and working on members inside
 * archives. Each method sends one HTTP request through the client from RestClientProvider and
 * sends the session token as the first header. Plain paths go through getUrl, which appends the
 * path under the /unixfiles resource. Archive members are addressed through the inherited buildUrl
 * with a relativePath query parameter. Reads turn the response body into model objects through
 * builders keyed to the response media type, and the list and detail calls share doListFiles. The
 * class declares no instance fields, only static path fragments and link-type values, so each call
 * depends only on its arguments and the session.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.internal.model.Encoding;
import com.ibm.zexplorer.rseapi.sdk.internal.model.EncodingConversion;
import com.ibm.zexplorer.rseapi.sdk.internal.model.FileContent;
import com.ibm.zexplorer.rseapi.sdk.internal.model.FileParameter;
import com.ibm.zexplorer.rseapi.sdk.internal.model.IFileParameter;
import com.ibm.zexplorer.rseapi.sdk.internal.model.RawContent;
import com.ibm.zexplorer.rseapi.sdk.internal.model.SearchResult;
import com.ibm.zexplorer.rseapi.sdk.internal.model.UnixFile;
import com.ibm.zexplorer.rseapi.sdk.internal.model.UnixFileContent;
import com.ibm.zexplorer.rseapi.sdk.internal.model.UnixFileListing;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Header;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestClient;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.internal.util.DateFormatter;
import com.ibm.zexplorer.rseapi.sdk.model.IRawContent;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFile;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFileContent;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFileSearchResult;
import com.ibm.zexplorer.rseapi.sdk.services.IUnixFilesService;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.json.JSONObject;

/**
 * The implementation of IUnixFilesService
 */
public class UnixFilesService extends RseApiV1 implements IUnixFilesService{
	
	/**
	 * Resource prefix that getUrl puts between the base URL and every plain path, and that archive
	 * calls pass to buildUrl.
	 */
	private static String method = "/unixfiles"; //$NON-NLS-1$
	/**
	 * Evaluates to "/unixfiles/archives"; only listArchive uses it, while the other archive calls
	 * use the plain prefix with the archive path as a segment.
	 */
	private static String method_archives = method + "/archives"; //$NON-NLS-1$
	
	/**
	 * Values sent as the "type" query parameter by link; the boolean flag passed to link picks
	 * between the two.
	 */
	private static final String SOFT_LINK = "soft"; //$NON-NLS-1$
	private static final String HARD_LINK = "hard"; //$NON-NLS-1$
	
	
	/**
	 * Sends no Included-Attributes header. When the listing has children, the result is
	 * Arrays.asList over the child array, a fixed-size list that rejects add and remove. When
	 * there are no children, the result is a new empty ArrayList, which can be grown.
	 */
	@Override
	public List<IUnixFile> list(ISession iSession, String path) throws InvalidResponseException {
		
		UnixFileListing listing = doListFiles(iSession, path, Optional.empty());
		
		if(listing.getChildren() != null) return Arrays.asList(listing.getChildren());
		else return new ArrayList<IUnixFile>();
		
	}
	
	
	/**
	 * Unlike the plain-path calls, this one does not go through getUrl. The archive and member
	 * paths travel as the query parameters archivePath and relativePath on the archives resource.
	 */
	@Override
	public List<IUnixFile> listArchive(ISession iSession, String archivePath, String relativePath) throws InvalidResponseException {
		if (iSession == null || archivePath == null || relativePath == null) throw new IllegalArgumentException();
		
		
		IRestClient client = RestClientProvider.getRestClient();
		
		Param archiveParam = new Param("archivePath", archivePath);
		Param relPathParam = new Param("relativePath", relativePath);
		
		IRestResponse response = client.getJson(this.buildUrl(iSession.getBaseURL(),
					method_archives, "", "", new Param[] {
							archiveParam,
							relPathParam
							}),
				new Header[] {
						Header.newAuthHeader(iSession.getToken().getTokenStr()),
				});
		
		// The body is read as text and parsed by the listing builder, using the media type the
		// response side is set to.
		String str = response.readEntity(String.class);
		
		UnixFileListing.Builder builder = new UnixFileListing.Builder()
				.setDataType(getResponseMediaType());
		
		// The archive path becomes the listing's parent, so children are reported relative to the
		// archive rather than to relativePath.
		builder.setParent(archivePath);
		
		UnixFileListing listing = builder.setStr(str)
				.build();	
		
		// Starts from an empty mutable list, so a listing with no children returns an empty list
		// instead of null.
		List<IUnixFile> files = new ArrayList<IUnixFile>();
		if(listing.getChildren() != null){
			files = Arrays.asList(listing.getChildren());
		}
			
		return files;			
	}
	
	
	/**
	 * Passes the attribute names wrapped in Optional.of, which throws NullPointerException if
	 * includedAttributes is null. doListFiles then sends them as headers.
	 */
	@Override
	public List<IUnixFile> list(ISession iSession, String path, List<String> includedAttributes) throws InvalidResponseException {
		
		UnixFileListing listing = doListFiles(iSession, path, Optional.of(includedAttributes));
		
		if(listing.getChildren() != null) return Arrays.asList(listing.getChildren());
		else return new ArrayList<IUnixFile>();
		
	}
	
	
	/**
	 * All four arguments must be non-null. type and permissions are sent twice: as query
	 * parameters and inside the JSON body built by FileParameter.
	 */
	@Override
	public void createFile(ISession iSession, String path, String type, String permissions) throws InvalidResponseException{
		
		if (iSession == null || path == null || type == null || permissions == null) throw new IllegalArgumentException();
		
		FileParameter.Builder builder = new FileParameter.Builder()
				.setDataType(getRequestMediaType());
		
		IFileParameter fileParam = builder.setPermissions(permissions)
				.setType(type)
				.build();
		
		
		// The query values are read back from the built parameter object rather than from the raw
		// arguments, so the URL and the body carry the same values.
		Param typeParam = new Param("type", fileParam.getType());
		Param permissionsParam = new Param("permissions", fileParam.getPermissions());

		IRestClient client = RestClientProvider.getRestClient();
		
		client.postJson
		(this.getUrl(iSession.getBaseURL(),
				path,
				new Param[] {typeParam, permissionsParam}),
				new Header[] {
						Header.newAuthHeader(iSession.getToken().getTokenStr()),
				},
				fileParam.toString());	
	}
	
	
	/**
	 * relativePath is not part of the null check. It is sent as the relativePath query parameter
	 * next to type, while the archive path is handed to buildUrl after the /unixfiles prefix.
	 */
	@Override
	public void createFileinArchive(ISession iSession, String archivePath, String relativePath, String type) throws InvalidResponseException{
		
		if (iSession == null || archivePath == null || type == null) throw new IllegalArgumentException();
		
		FileParameter.Builder builder = new FileParameter.Builder()
				.setDataType(getRequestMediaType());
		
		IFileParameter fileParam = builder
				.setType(type).build();
		
		Param typeParam = new Param("type", fileParam.getType());
		Param param = new Param("relativePath", relativePath);
				
		IRestClient client = RestClientProvider.getRestClient();
		
		client.postJson
		(this.buildUrl(iSession.getBaseURL(),
				method, archivePath, 
				"", new Param[] {
						param,
						typeParam
					}),
				new Header[] {
						Header.newAuthHeader(iSession.getToken().getTokenStr()),
				},
				fileParam.toString());
	}
	
	
	/**
	 * Only session and path are checked. The two encodings go to the EncodingConversion builder as
	 * given, and the serialized object becomes the POST body sent to path + "/convertEncoding".
	 */
	@Override
	public void convertEncoding(ISession iSession, String path, String srcEncoding, String tgtEncoding) throws InvalidResponseException{
		
		if (iSession == null || path == null) throw new IllegalArgumentException();
		
		EncodingConversion.Builder builder = new EncodingConversion.Builder(srcEncoding, tgtEncoding)
			.setDataType(getRequestMediaType());
		
		EncodingConversion e = builder.build();
		String reqBody= e.toString();
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.postJson
		(this.getUrl(iSession.getBaseURL(),
				path + "/convertEncoding",
				new Param[] {}),
				new Header[] {
						Header.newAuthHeader(iSession.getToken().getTokenStr()),
				},
				reqBody);
	}
	
	
	/**
	 * The copy is requested by POSTing an empty body to srcPath + "/copy" with the target in the
	 * destination query parameter. For example, srcPath "u/a.txt" and destPath "/u/b.txt" give
	 * ".../unixfiles/u/a.txt/copy?destination=...", with the exact query encoding left to
	 * addParams.
	 */
	@Override
	public void copy(ISession iSession, String srcPath, String destPath) throws InvalidResponseException{
		
		if (iSession == null || srcPath == null || destPath == null)throw new IllegalArgumentException();
		
		String path = srcPath + "/copy";
		
		Param param = new Param("destination", destPath);
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.postJson
		(this.getUrl(iSession.getBaseURL(),
				path,
				new Param[] {param}),
			new Header[] {
				Header.newAuthHeader(iSession.getToken().getTokenStr()),
		},
		"");
		
	}
	
	
	/**
	 * Sends an empty POST with relativePath and destination as query parameters. The URL is built
	 * through buildUrl from the /unixfiles prefix and a path segment.
	 */
	@Override
	public void exportFileArchive(ISession iSession, String archivePath, String relativePath, String destPath) throws InvalidResponseException{
		
		if (iSession == null || archivePath == null || relativePath == null || destPath == null) throw new IllegalArgumentException();
		
		// "export" is appended straight onto archivePath with no separator added here, so the
		// archive path as passed decides whether a slash comes before it.
		String archPath = archivePath + "export";
        Param relativeParam = new Param("relativePath", relativePath);
		Param destParam = new Param("destination", destPath);
		
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.postJson
		(this.buildUrl(iSession.getBaseURL(),
				method,
				archPath, "", 
				new Param[] {relativeParam, destParam}),
			new Header[] {
					Header.newAuthHeader(iSession.getToken().getTokenStr()),
		},
				"");
	}
	
	
	/**
	 * Mirrors exportFileArchive: the segment is archivePath followed by "import", and the file to
	 * bring in is named by the sourcePath query parameter.
	 */
	@Override
	public void importFileArchive(ISession iSession, String archivePath, String relativePath, String srcPath) throws InvalidResponseException{
		
		if (iSession == null || archivePath == null || relativePath == null || srcPath == null) throw new IllegalArgumentException();
		
		String archPath = archivePath + "import";
		IRestClient client = RestClientProvider.getRestClient();
		
        Param relativeParam = new Param("relativePath", relativePath);
		Param srcParam = new Param("sourcePath", srcPath);
		
		client.postJson
		(this.buildUrl(iSession.getBaseURL(),
				method,
				archPath, "", 
				new Param[] {relativeParam, srcParam}),
				new Header[] {
						Header.newAuthHeader(iSession.getToken().getTokenStr()),
				},
				"");
	}
	
	
	/**
	 * newName is sent as a query parameter on srcPath + "/rename" with an empty POST body.
	 */
	@Override
	public void rename(ISession iSession, String srcPath, String newName) throws InvalidResponseException{
		
		if (iSession == null || srcPath == null || newName == null) throw new IllegalArgumentException();
		
		String path = srcPath + "/rename";
		
		Param param = new Param("newName", newName);
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.postJson
		(this.getUrl(iSession.getBaseURL(),
				path,
				new Param[] {param}),
			new Header[] {
				Header.newAuthHeader(iSession.getToken().getTokenStr()),
		},
		"");
	
	}
	
	/**
	 * Delegates with a null host encoding, so no Host-Encoding header is sent.
	 */
	@Override
	public void changeContent(ISession iSession, String path, boolean convertEncoding, String etagChecksum, String content) throws InvalidResponseException {
		this.changeContent(iSession, path, convertEncoding, etagChecksum, content, null);
	}
	
	/**
	 * Sends the text as a JSON FileContent body with PUT to the file's own URL. The convert header
	 * is always sent as "true" or "false".
	 */
	@Override
	public void changeContent(ISession iSession, String path, boolean convertEncoding, String etagChecksum, String content, String hostEncoding) throws InvalidResponseException {
		
		if (iSession == null || path == null || content == null) throw new IllegalArgumentException();
		
		ArrayList<Header> headers = new ArrayList<>();
		
		// Add the Auth token
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));

		//Add convert header
		headers.add(new Header("convert", String.valueOf(convertEncoding)));//$NON-NLS-1$
		
		// Add the If-Match header
		if(etagChecksum != null && !etagChecksum.isEmpty()) {
			Header ifMatch = new Header("If-Match",etagChecksum);//$NON-NLS-1$
			headers.add(ifMatch);	
		}

		// Add Host-Encoding header
		if(hostEncoding!=null && !hostEncoding.isBlank()) {
			headers.add(new Header("Host-Encoding",hostEncoding));//$NON-NLS-1$
		}
		
		// Converts to an array because the REST client takes headers as an array; the order of the
		// list is kept.
		Header[] headerList = headers.toArray(new Header[0]);
		
		
		FileContent.Builder builder = new FileContent.Builder()
				.setFileContent(content)
				.setDataType(getRequestMediaType());
		
		FileContent fc = builder.build();
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.putJson
		(this.getUrl(iSession.getBaseURL(),
				path,
				new Param[] {}),
				headerList,
				fc.toString());	
	}
	
	/**
	 * Same header rules as changeContent, except that no Host-Encoding header is possible. The
	 * member is chosen by the relativePath query parameter on a URL built from /unixfiles and the
	 * archive path.
	 */
	@Override
	public void changeArchiveFileContent(ISession iSession, String archivePath, String relativePath, boolean convertEncoding, String etagChecksum, String content)
			throws InvalidResponseException {
		
		if (iSession == null || archivePath == null || relativePath == null || content == null) throw new IllegalArgumentException();
		
		ArrayList<Header> headers = new ArrayList<>();
		
		// Add the Auth token
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));

		//Add convert header
		headers.add(new Header("convert", String.valueOf(convertEncoding)));//$NON-NLS-1$
		
		// Add the If-Match header
		
		if(etagChecksum!=null && !etagChecksum.isEmpty()) {
			Header ifMatch = new Header("If-Match",etagChecksum);//$NON-NLS-1$
			headers.add(ifMatch);
		}
		
		Header[] headerList = headers.toArray(new Header[0]);
		
		FileContent.Builder builder = new FileContent.Builder()
				.setFileContent(content)
				.setDataType(getRequestMediaType());
		
		FileContent fc = builder.build();
		
		Param param = new Param("relativePath", relativePath);
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.putJson
		(this.buildUrl(iSession.getBaseURL(),
				method,
				archivePath,
				"",
				new Param[] {param}),
				headerList,
				fc.toString());
	}
	
	/**
	 * Delegates with a null host encoding, so the Host-Encoding header is left out.
	 */
	@Override
	public IUnixFileContent getFileContent(ISession iSession, String path, boolean convertEncoding, boolean scan, boolean returnEtag) throws InvalidResponseException {
		return this.getFileContent(iSession, path, convertEncoding, scan, returnEtag, null);
	}
	
	/**
	 * Sends convert, scan and Etag as "true"/"false" headers on every call, so the server always
	 * gets an explicit value for each flag.
	 */
	@Override
	public IUnixFileContent getFileContent(ISession iSession, String path, boolean convertEncoding, boolean scan, boolean returnEtag, String hostEncoding) throws InvalidResponseException {
		
		if (iSession == null || path == null) throw new IllegalArgumentException();
		
		ArrayList<Header> headers = new ArrayList<>();

		// Add the Auth token
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));

		// Add the convert flag
		headers.add(new Header("convert", Boolean.toString(convertEncoding)));

		// Add the Scan flag
		headers.add(new Header("scan", Boolean.toString(scan)));

		// Add the Etag flag
		headers.add(new Header("Etag", Boolean.toString(returnEtag)));

		// Add the Host-Encoding
		if(hostEncoding!=null) {
			headers.add(new Header("Host-Encoding", hostEncoding));
		}

		Header[] headerList = headers.toArray(new Header[0]);
		
		IRestClient client = RestClientProvider.getRestClient();
		
		IRestResponse response = client.getJson
				(this.getUrl(iSession.getBaseURL(),
						path,
						new Param[] {}),
				headerList);
		
		String responseStr = response.readEntity(String.class);
		
		// The etag response header is read whatever the value of returnEtag. It is set on the
		// result only when the server sent one, so the content's etag is otherwise left as the
		// builder's default.
		String etag = response.getHeaderString("etag");//$NON-NLS-1$

		UnixFileContent.Builder b = new UnixFileContent.Builder(responseStr)
				.setDataType(getResponseMediaType());
		
		if(etag != null)
			b.setEtag(etag);
		
		return b.build();
	}
	
	/**
	 * Builds the same convert, scan and Etag headers as getFileContent but offers no host
	 * encoding. The member is selected with the relativePath query parameter.
	 */
	@Override
	public IUnixFileContent getArchiveFileContent(ISession iSession, String archivePath, String relativePath, boolean convertEncoding, boolean scan, boolean returnEtag)
			throws InvalidResponseException {
		
		if (iSession == null || archivePath == null || relativePath == null) throw new IllegalArgumentException();
		
		ArrayList<Header> headers = new ArrayList<>();
		
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));

		Header encodingHeader = new Header("convert", String.valueOf(convertEncoding));//$NON-NLS-1$
		headers.add(encodingHeader);
		
		Header scanHeader = new Header("scan", Boolean.toString(scan));//$NON-NLS-1$
		headers.add(scanHeader);
		
		Header eTagHeader = new Header("Etag", Boolean.toString(returnEtag));//$NON-NLS-1$
		headers.add(eTagHeader);
		
		Header[] headerList = headers.toArray(new Header[0]);
		
		IRestClient client = RestClientProvider.getRestClient();
		
		Param param = new Param("relativePath", relativePath);
		IRestResponse response = client.getJson
				(this.buildUrl(iSession.getBaseURL(),
						method,
						archivePath,
						"",
						new Param[] {param}), headerList);
		
		String responseStr = response.readEntity(String.class);
		
		String etag = response.getHeaderString("etag");//$NON-NLS-1$

		UnixFileContent.Builder b = new UnixFileContent.Builder(responseStr)
				.setDataType(getResponseMediaType());
		
		if(etag != null)
			b.setEtag(etag);
		
		return b.build();
	}
	
	/**
	 * All text inputs are required. path, filename and text go in the query string, and the four
	 * boolean matching options go as headers. The URL resolves to the search/files path under the
	 * /unixfiles prefix, because getUrl inserts the prefix.
	 */
	@Override
	public IUnixFileSearchResult search(ISession iSession, String workingDir, String filename, String txtPattern, boolean regexFilename, boolean regexContent, boolean caseSensitiveFilename, boolean caseSensitiveContent) throws InvalidResponseException {
		
		if (iSession == null || workingDir == null || filename==null || txtPattern == null) throw new IllegalArgumentException();
		
		Param pathParam = new Param("path",workingDir);
		Param fileNameParam = new Param("filename",filename); //$NON-NLS-1$
		Param textParam = new Param("text",txtPattern); //$NON-NLS-1$

		Header regex_filename = new Header("regex-filename",Boolean.toString(regexFilename)); //$NON-NLS-1$
		Header regex_content = new Header("regex-content",Boolean.toString(regexContent)); //$NON-NLS-1$

		Header case_sensitive_filename = new Header("case-sensitive-filename",Boolean.toString(caseSensitiveFilename)); //$NON-NLS-1$
		Header case_sensitive_content = new Header("case-sensitive-content",Boolean.toString(caseSensitiveContent)); //$NON-NLS-1$

		IRestClient client = RestClientProvider.getRestClient();
        
        IRestResponse response = client.getJson
        		(this.getUrl(iSession.getBaseURL(),
        				"search/files",
        				new Param[] {pathParam, fileNameParam, textParam}),
        		new Header[] {
        				Header.newAuthHeader(iSession.getToken().getTokenStr()),
        				regex_filename,
        				regex_content,
        				case_sensitive_filename,
        				case_sensitive_content
			        });
        
        String objStr = response.readEntity(String.class);
        
        // The raw body is handed to SearchResult's builder, which parses it with the configured
        // response media type.
        SearchResult.Builder builder = new SearchResult.Builder(objStr)
        		.setDataType(getResponseMediaType());
        
        return builder.build();
	}
	
	/**
	 * encoding is not null-checked here. It goes into the Encoding builder, and the serialized
	 * object is sent with PUT to path + "/markEncoding".
	 */
	@Override
	public void markEncoding(ISession iSession, String path, String encoding) throws InvalidResponseException{
		
		if (iSession == null || path == null) throw new IllegalArgumentException();
		
		Encoding.Builder builder = new Encoding.Builder(encoding)
			.setDataType(getRequestMediaType());
		
		Encoding e = builder.build();
		
		String reqBody = e.toString();
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.putJson
				(this.getUrl(iSession.getBaseURL(),
						path + "/markEncoding",
						new Param[] {}),
						new Header[] {
								Header.newAuthHeader(iSession.getToken().getTokenStr())
						},
						reqBody);//$NON-NLS-1$
	}
	
	
	/**
	 * The version gate runs first, so it can reject the call before any argument is checked. The
	 * request itself is an empty PUT to path + "/clearEncoding".
	 */
	@Override
	public void clearEncoding(ISession iSession, String path) throws InvalidResponseException{
		
		since(IRseAPIConstants.v1_1_3, iSession);
		
		if (iSession == null || path == null) throw new IllegalArgumentException();
			
		IRestClient client = RestClientProvider.getRestClient();

		client.putJson
				(this.getUrl(iSession.getBaseURL(),
						path + "/clearEncoding",
						new Param[] {}),
						new Header[] {
								Header.newAuthHeader(iSession.getToken().getTokenStr())
						},
						"");//$NON-NLS-1$
	}
	
	
	/**
	 * Issues an HTTP DELETE on the file's own URL with only the auth header.
	 */
	@Override
	public void delete(ISession iSession, String path) throws InvalidResponseException{
		
		if (iSession == null || path == null) throw new IllegalArgumentException();
			
		IRestClient client = RestClientProvider.getRestClient();

			client.delete
			(this.getUrl(iSession.getBaseURL(),
					path,
					new Param[] {}),
				new Header[] {
					Header.newAuthHeader(iSession.getToken().getTokenStr())
				});	
	}
	
	
	/**
	 * Deletes a member inside an archive, picked by the relativePath query parameter on a URL
	 * built from /unixfiles and the archive path.
	 */
	@Override
	public void deleteFileArcvhive(ISession iSession, String archivePath, String relativePath) throws InvalidResponseException{
		
		if (iSession == null || archivePath == null || relativePath == null) throw new IllegalArgumentException();
		
		IRestClient client = RestClientProvider.getRestClient();
		
		Param param = new Param("relativePath", relativePath);
			
		client.delete(this.buildUrl(iSession.getBaseURL(),
				method,
				archivePath,
				"",
				new Param[] {param}),
			new Header[] {
				Header.newAuthHeader(iSession.getToken().getTokenStr()),
			});
	}
	
	
	/**
	 * Joins the base URL from buildBaseUrl, the /unixfiles prefix, a slash, the path and the query
	 * string from addParams. For example, path "u/x.txt/copy" gives a URL ending in
	 * "/unixfiles/u/x.txt/copy" plus its parameters. An empty path, as used by doListFiles, ends
	 * the URL in "/unixfiles/".
	 */
	protected URL getUrl(String baseUrl, String path, Param[] params){
		
		try {
			if (path == null ) throw new IllegalArgumentException();
			String urlStr = buildBaseUrl(baseUrl) + 
							method +
							"/"+path; //$NON-NLS-1$
			String paramStr = super.addParams(params);
			
			return new URL(urlStr + paramStr);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		
		}
	}
	
	/**
	 * Runs no request and only scans the given listing. A match needs exact, case-sensitive
	 * equality between an entry's name and filePath. The loop stops at the first hit, and an empty
	 * listing gives false. A null listing throws NullPointerException when the loop starts.
	 */
	@Override
	public boolean exists(List<IUnixFile> listing, String filePath) {
		
		boolean fileFound = false;
		
        for (IUnixFile file : listing) {
            if (file.getName().equals(filePath)) {
                fileFound = true;
                break;
            }
        }
		
		return fileFound;
	}
	
	
	/**
	 * Compares against the name form used for archive members. For example, archivePath "/u/a.zip"
	 * and relativePath "dir/x.txt" give "/u/a.zip#virtual#/dir/x.txt", which must equal an entry's
	 * name exactly.
	 */
	@Override
	public boolean existsInArchive(List<IUnixFile> files, String archivePath, String relativePath) {
		
		boolean fileFound = false;
		String filePath = archivePath + "#virtual#/" + relativePath;
		
		for (IUnixFile file : files) {
	        if (file.getName().equals(filePath)) {
	            fileFound = true;
	            break;
	        }
		}
		return fileFound;
	}
	
	/**
	 * Looks up details by the file's name, so it has the same effect as calling the path overload
	 * with file.getName().
	 */
	@Override
	public IUnixFile getFileDetails(ISession iSession, IUnixFile file) throws InvalidResponseException {
		return getFileDetails(iSession, file.getName());
	}
	
	/**
	 * Lists the path itself and copies the attributes the server reports for that path onto a new
	 * UnixFile. The children are not used, and the name is always the path passed in, not a value
	 * from the server.
	 */
	@Override
	public IUnixFile getFileDetails(ISession iSession, String path) throws InvalidResponseException {
		UnixFileListing listing = doListFiles(iSession, path, Optional.empty());
		UnixFile f = new UnixFile();
		Date date = DateFormatter.parseDateTimeString(listing.getLastModified());
		f.setName(path);
		f.setPermissionsSymbolic(listing.getPermissionsSymbolic());
		f.setSize(listing.getSize());
		f.setLastModified(date);		
		f.setType(listing.getType());		
		f.setFileOwner(listing.getFileOwner());
		// A missing encoding becomes an empty string, so callers of this method never get a null
		// encoding.
		f.setEncoding(listing.getEncoding() == null ? "" : listing.getEncoding());
		f.setGroup(listing.getGroup());	
		return f;
	}

	
	/**
	 * Reads the JSON body and returns its "encoding" member; optString returns an empty string
	 * when that member is absent.
	 */
	@Override
	public String getEncoding(ISession iSession, String path) throws InvalidResponseException {
		IRestClient client = RestClientProvider.getRestClient();
		IRestResponse response = client.getJson(this.getUrl(iSession.getBaseURL(), path + "/getEncoding", new Param[] {}), new Header[] {
					Header.newAuthHeader(iSession.getToken().getTokenStr())
				});
		
		JSONObject resp = new JSONObject(response.readEntity(String.class));
		return resp.optString("encoding");
				
	}
	
	/**
	 * Goes straight to _download with no server version check. Both encodings are null, so neither
	 * encoding header is sent.
	 */
	@Override
	public IRawContent download(ISession session, String path, boolean convertToUTF8, boolean eTag) throws InvalidResponseException {
		return _download(session, path, convertToUTF8, eTag, null, null);
	}
	
	/**
	 * The version check runs before anything is sent. The encodings are passed on, and _download
	 * sends each only when it is non-blank.
	 */
	@Override
	public IRawContent download(ISession session, String path, boolean convert, boolean eTag, String hostEncoding, String localEncoding) throws InvalidResponseException {
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, session)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
		}
		return this._download(session, path, convert, eTag, hostEncoding, localEncoding);
	}
	
	/**
	 * Fetches path + "/rawContent" as binary. The convert and Etag flags are always sent, and the
	 * two encoding headers only when non-blank. There is no null check on session or path.
	 */
	private IRawContent _download(ISession session, String path, boolean convert, boolean eTag, String hostEncoding, String localEncoding) throws InvalidResponseException {
		ArrayList<Header> headers = new ArrayList<>();
		
		// Add the Auth token
		headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));

		//Add convert header
		headers.add(new Header("convert", Boolean.toString(convert)));//$NON-NLS-1$
		
		headers.add(new Header("Etag",Boolean.toString(eTag)));//$NON-NLS-1$

		// Add Host and Local encoding headers
		if(hostEncoding!=null && !hostEncoding.isBlank()) {
			headers.add(new Header("Host-Encoding",hostEncoding));//$NON-NLS-1$
		}
		
		if(localEncoding!=null && !localEncoding.isBlank()) {
			headers.add(new Header("Local-Encoding", localEncoding));//$NON-NLS-1$
		}

		Header[] headerList = headers.toArray(new Header[0]);
		
		IRestClient client = RestClientProvider.getRestClient();
		IRestResponse response = client.getBinary(this.getUrl(session.getBaseURL(), path+"/rawContent", new Param[] {}), headerList);
		
		// The body is taken as a stream and handed to RawContent without being read here, so
		// reading the bytes is left to whoever uses the returned content.
		InputStream iStream = response.readEntity(InputStream.class);
		
		String etag = response.getHeaderString("etag");	//$NON-NLS-1$

		return new RawContent(iStream, etag);
	}

	/**
	 * Streams the InputStream with PUT to path + "/rawContent". in is not null-checked here.
	 * If-Match is added only for a non-empty value, so null or "" makes the upload unconditional.
	 */
	@Override
	public void upload(ISession iSession, String path, InputStream in, boolean convertToUTF8, String ifmatch) throws InvalidResponseException {
		
		if (iSession == null || path == null) throw new IllegalArgumentException();
		
		ArrayList<Header> headers = new ArrayList<>();
		
		// Add the Auth token
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		
		//Add convert header
		headers.add(new Header("convert", Boolean.toString(convertToUTF8)));//$NON-NLS-1$
		
		// Add the If-Match header
		if(ifmatch != null && !ifmatch.isEmpty()) {
			Header ifMatch = new Header("If-Match",ifmatch);//$NON-NLS-1$
			headers.add(ifMatch);
		}

		Header[] headerList = headers.toArray(new Header[0]);
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.putBinaryStream(this.getUrl(iSession.getBaseURL(), path + "/rawContent", new Param[] {}), headerList, in);
	}

	/**
	 * Same request as the five-argument upload, plus optional Host-Encoding and Local-Encoding
	 * headers. Here If-Match is skipped for a blank value as well as an empty one.
	 */
	@Override
	public void upload(ISession iSession, String path, InputStream in, boolean convertToUTF8, String ifmatch, String hostEncoding, String localEncoding) throws InvalidResponseException {
		
		if (iSession == null || path == null) throw new IllegalArgumentException();
		
		ArrayList<Header> headers = new ArrayList<>();
		
		// Add the Auth token
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		
		//Add convert header
		headers.add(new Header("convert", Boolean.toString(convertToUTF8)));//$NON-NLS-1$
		
		// Add the If-Match header
		if(ifmatch != null && !ifmatch.isBlank()) {
			headers.add(new Header("If-Match",ifmatch));//$NON-NLS-1$
		}
		
		// Add Host and Local encoding headers 
		if(hostEncoding!=null && !hostEncoding.isBlank()) {
			headers.add(new Header("Host-Encoding",hostEncoding));//$NON-NLS-1$
		}
		
		// The version gate applies only when a local encoding is given. It runs before the request
		// is sent, so an older server never receives a Local-Encoding header, and uploads without
		// one skip the check.
		if(localEncoding!=null && !localEncoding.isBlank()) {
			
			if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_1_6, iSession)) {
				throw new UnsupportedOperationException("RSEAPI server version must be 1.1.6 or above.");
			}
			headers.add(new Header("Local-Encoding", localEncoding));//$NON-NLS-1$
		}

		Header[] headerList = headers.toArray(new Header[0]);
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.putBinaryStream(this.getUrl(iSession.getBaseURL(), path + "/rawContent", new Param[] {}), headerList, in);
	}
	
	/**
	 * All five arguments must be non-null. The three values are sent in a JSON body with PUT to
	 * path + "/changePermissions".
	 */
	@Override
	public void changePermissions(ISession iSession, String path, String permissions, String ownerId, String groupId) throws InvalidResponseException {
		
		if (iSession == null || path == null || permissions == null || ownerId == null || groupId == null) throw new IllegalArgumentException();
		
		// The parsed set is discarded; the call only rejects permission strings that are not in
		// the nine-character symbolic form. For example, "rwxr-x---" passes, while "755" makes
		// fromString throw IllegalArgumentException before any request is sent.
		PosixFilePermissions.fromString(permissions);
		JSONObject reqBody = new JSONObject();
		reqBody.put("permissions", permissions);//$NON-NLS-1$
		reqBody.put("owner", ownerId);//$NON-NLS-1$
		reqBody.put("group", groupId);//$NON-NLS-1$
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.putJson
				(this.getUrl(iSession.getBaseURL(),
						path + "/changePermissions",
						new Param[] {}),
						new Header[] {
								Header.newAuthHeader(iSession.getToken().getTokenStr())
						},
						reqBody.toString());

	}
	
	
	/**
	 * Fails with UnsupportedOperationException on a server older than the required version, before
	 * link checks its arguments.
	 */
	@Override
	public void softLink(ISession iSession, String srcPath, String destPath) throws InvalidResponseException {
		
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_2, iSession)) {
			throw new UnsupportedOperationException("RSEAPI server version must be 1.2.2 or above.");
		}
		
		link(iSession, srcPath, destPath, true);
	}
	
	
	/**
	 * Same version gate as softLink, then link with the flag false.
	 */
	@Override
	public void hardLink(ISession iSession, String srcPath, String destPath) throws InvalidResponseException {
		
		if (!isServerVersionGreaterOrEqual(IRseAPIConstants.v1_2_2, iSession))
			throw new UnsupportedOperationException("RSEAPI server version must be 1.2.2 or above.");
		
		link(iSession, srcPath, destPath, false);

	}
	
	
	/**
	 * POSTs an empty body to srcPath + "/link" with the destination and a type of "soft" or
	 * "hard", picked by isSoft.
	 */
	private void link(ISession iSession, String srcPath, String destPath, boolean isSoft) throws InvalidResponseException {
		
		if (iSession == null || srcPath == null || destPath == null) throw new IllegalArgumentException();
		
		String path = srcPath + "/link";
		
		ArrayList<Param> params = new ArrayList<>();
		params.add(new Param("destination", destPath));
		
		if(isSoft) {
			params.add(new Param("type", SOFT_LINK));
		} else {
			params.add(new Param("type", HARD_LINK));
		}
		
		IRestClient client = RestClientProvider.getRestClient();
		
		client.postJson(this.getUrl(iSession.getBaseURL(),
				path, 
				params.toArray(new Param[params.size()])),
				new Header[] {
						Header.newAuthHeader(iSession.getToken().getTokenStr()),
				},
				"");
	}
		
	
	/**
	 * Shared by both list overloads and getFileDetails. The target path goes in the "path" query
	 * parameter on the bare /unixfiles URL instead of in the URL path, and the result keeps path
	 * as its parent.
	 */
	private UnixFileListing doListFiles(ISession iSession, String path, Optional<List<String>> includedAttributes) throws InvalidResponseException {
		
		if (iSession == null || path == null) throw new IllegalArgumentException();
		
		IRestClient client = RestClientProvider.getRestClient();
		
				
		// Add the Auth token
		ArrayList<Header> headers = new ArrayList<>();
		headers.add(Header.newAuthHeader(iSession.getToken().getTokenStr()));
		
		// With Optional.empty only the auth header is sent. Otherwise the names are joined with
		// commas, so ["name","encoding"] becomes "name,encoding". Because "encoding" is one of the
		// names checked by containsAdditionalAttributes, Show-Additional-Attributes: true is added
		// as well.
		includedAttributes.ifPresent((attr) -> {
			// Add the included attributes header
			Header inclAttrHeader = new Header("Included-Attributes", String.join(",", attr));
			headers.add(inclAttrHeader);
			
			// Add the extra headers for extra attributes
			if(containsAdditionalAttributes(attr)) {
				Header showAdditionalAttrHeader = new Header("Show-Additional-Attributes", "true");
				headers.add(showAdditionalAttrHeader);
			}
		});
		
		
		
		IRestResponse response = client.getJson(
				this.getUrl(iSession.getBaseURL(),
						"",
						new Param[] {
								new Param("path", path)
						}),
				headers.toArray(new Header[headers.size()]));
		
		
		String str = response.readEntity(String.class);
		
		UnixFileListing.Builder builder = new UnixFileListing.Builder()
				.setDataType(getResponseMediaType());
		
		builder.setParent(path);
		
		return builder.setStr(str).build();		
	}
	
	
	/**
	 * Returns true when any of four attribute names is present, matched exactly and
	 * case-sensitively, so "Encoding" would not count. An empty list gives false.
	 */
	private boolean containsAdditionalAttributes(List<String> includedAttributes) {
		if(includedAttributes.contains("permissionsSymbolic")) {
			return true;
		}
		
		if(includedAttributes.contains("encoding")) {
			return true;
		}
		
		if(includedAttributes.contains("fileOwner")) {
			return true;
		}
		
		if(includedAttributes.contains("group")) {
			return true;
		}
		
		return false;
	}
	
}
