package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Service to access datasets.
 */
public interface IMVSDatasetsService {
			
	/**
	 * Get all the names of the members in PDS.
	 * 
	 * @param session
	 * @param PDSName PDS dataset name.
	 * @param mapping whether to ask for the members' mapping (ignored by this overload)
	 * @return A String list containing the names of the available members.
	 * @throws InvalidResponseException 
	 */
	public List<String> listMembers(ISession session, String PDSName, boolean mapping) throws InvalidResponseException;
	
	/**
	 * Get all the names of the members in PDS.
	 * 
	 * @param session
	 * @param PDSName PDS dataset name.
	 * @return A String list containing the names of the available members.
	 * @throws InvalidResponseException 
	 */
	public List<String> listMembers(ISession session, String PDSName) throws InvalidResponseException;
	
	/**
	 * 
	 * Get the names of the members in PDS, one page at a time.
	 * 
	 * @param session
	 * @param PDSName PDS dataset name.
	 * @param mapping whether to ask for the members' mapping
	 * @param offset index of the first member to return
	 * @param limit maximum number of members to return (all if negative)
	 * @return An instance of {@link IMVSMemberListing} with the list of members PDS plus 
	 * information for pagination purpose to be used for further calls on this dataset. 
	 * @throws InvalidResponseException 
	 */
	public IMVSMemberListing listMembers(ISession session, String PDSName, boolean mapping, int offset, int limit) throws InvalidResponseException;
	
	/**
	 * 
	 * Get the names of the members in PDS starting at the given member. 
	 * 
	 * @param session
	 * @param PDSName PDS dataset name
	 * @param mapping whether to ask for the members' mapping
	 * @param startingMember - The member that will be inspected next
	 * @param count number of entries to return
	 * @return An instance of {@link IMVSMemberListing} with the list of members PDS plus 
	 * information for pagination purpose to be used for further calls on this dataset. 
	 * @throws InvalidResponseException 
	 */
	public IMVSMemberListing listMembers(ISession session, String PDSName, boolean mapping, String startingMember, int count) throws InvalidResponseException;
	
	/**
	 * Get detailed information on datasets that match the inquired pattern.
	 * 
	 * @param datasetPattern dataset name or pattern.
	 * @return a list of {@link IMVSDatasetInfo} containing data about datasets. 
	 * @throws InvalidResponseException 
	 */
	public List<IMVSDatasetInfo> listDatasetsInfo(ISession session, String datasetPattern) throws InvalidResponseException;
	
	/**
	 * Offset variant: starts at entry offset and returns at most limit entries (all if negative).
	 * Returns a listing type rather than a plain List, as the member listings do.
	 */
	public IMVSDatasetDetailListing listDatasetsInfo(ISession session, String datasetPattern, int offset, int limit) throws InvalidResponseException;
	
	/**
	 * Cursor-style variant: the listing starts at the dataset named firstDataset and returns up to
	 * size entries. This differs from the page-number overload above.
	 */
	public IMVSDatasetDetailListing listDatasetsInfo(ISession session, String datasetPattern, String firstDataset, int size) throws InvalidResponseException;
	
	/**
	 * Unpaged listing that returns only the given attributes.
	 */
	public List<IMVSDatasetInfo> listDatasetsInfo(ISession session, String datasetPattern, List<String> includedAttributes) throws InvalidResponseException;
	
	/**
	 * Offset variant of the overload above that returns only the given attributes.
	 */
	public IMVSDatasetDetailListing listDatasetsInfo(ISession session, String datasetPattern, List<String> includedAttributes, int offset, int limit) throws InvalidResponseException;
		
	/**
	 * Cursor-style variant with an attribute list. The listing starts at firstDataset and returns up
	 * to size entries.
	 */
	public IMVSDatasetDetailListing listDatasetsInfo(ISession session, String datasetPattern, List<String> includedAttributes, String firstDataset, int size) throws InvalidResponseException;
	
	/**
	 * Return details information about members inside PDS.
	 * 
	 * @param session
	 * @param PDSName is the name of the pds
	 * @param members 
	 * @param includedAttributes
	 * @return a list of {@link IMVSMemberInfo} object describing the members of the MVS PDS.
	 * @throws InvalidResponseException 
	 */
	public List<IMVSMemberInfo> listPDSMemberInfo(ISession session, String PDSName, List<String> members, List<String> includedAttributes) throws InvalidResponseException;

	/**
	 * Return the details regarding the partitioned dataset's members, one page at a time.
	 * 
	 * @param session
	 * @param PDSName
	 * @param members
	 * @param includedAttributes 
	 * @param offset index of the first member to return
	 * @param limit maximum number of entries to be returned
	 * @return the details regarding the partitioned dataset's members.
	 * @throws InvalidResponseException 
	 */
	public IMVSMemberInfoListing listPDSMemberInfo(ISession session, String PDSName, List<String> members, List<String> includedAttributes, int offset, int limit) throws InvalidResponseException;

	/**
	 * Cursor-style variant of the paged member-info listing above. The listing starts at
	 * firstMember instead of at a page number.
	 */
	public IMVSMemberInfoListing listPDSMemberInfo(ISession session, String PDSName, List<String> members, List<String> includedAttributes, String firstMember, int size) throws InvalidResponseException;
	
	/**
	 * 
	 * @param session
	 * @param nameOrPattern
	 * @return the matching dataset names
	 * @throws InvalidResponseException
	 */
	public List<IMVSDatasetName> listDatasetNames(ISession session, String nameOrPattern) throws InvalidResponseException;

	/**
	 * Offset variant of listDatasetNames. Returns a listing type instead of a plain List.
	 */
	public IMVSDatasetNameListing listDatasetNames(ISession session, String nameOrPattern, int offset, int limit) throws InvalidResponseException;

	/**
	 * Cursor-style variant: the listing starts at the name firstName and returns up to size
	 * entries.
	 */
	public IMVSDatasetNameListing listDatasetNames(ISession session, String nameOrPattern, String firstName, int size) throws InvalidResponseException;
	
	/**
	 * Reads a whole dataset or member. scan and etag ask for the scan figures and the etag;
	 * hostEncoding names the host code page.
	 */
	public IMVSContent getMVSContent(ISession session, String fullyQualifiedDataSetOrMemberName, boolean scan, boolean etag, String hostEncoding) throws InvalidResponseException;
	
	/**
	 * Reads records start to end; a negative end reads to the last record.
	 */
	public IMVSContent getMVSContent(ISession session, String datasetName, String hostEncoding, int start, int end) throws InvalidResponseException;

	/**
	 * Continuous-read counterpart of the line-range getMVSContent above, following the same
	 * pattern as getJobFileContentFrom in IJobsService.
	 */
	public IMVSContent getMVSContentFrom(ISession session, String datasetName, String hostEncoding, int start, int numRecords) throws InvalidResponseException;
	
	/**
	 * Searches within a PDS member. The result is returned as {@link IMVSSearchResult}.
	 * 
	 * @param session
	 * @param filter
	 * @param memberPattern
	 * @param content
	 * @param regexMember
	 * @param regexContent
	 * @param caseSensitiveContent
	 * @param numResults
	 * @throws InvalidResponseException 
	 */
	public IMVSSearchResult searchPDSMember(ISession session, String filter, String memberPattern, String content,
				boolean regexMember,
				boolean regexContent,
				boolean caseSensitiveContent,
				int numResults) throws InvalidResponseException;
	
	/**
	 * Searches within a PDS member. The result is returned as {@link IMVSSearchResult}.
	 * 
	 * @param session
	 * @param filters data set name filters; more than one needs server 1.1.6
	 * @param memberPattern
	 * @param content
	 * @param regexMember
	 * @param regexContent
	 * @param caseSensitiveContent
	 * @param numResults
	 * @throws InvalidResponseException 
	 */
	public IMVSSearchResult searchPDSMember(ISession session, String[] filters, String memberPattern, String content,
				boolean regexMember,
				boolean regexContent,
				boolean caseSensitiveContent,
				int numResults) throws InvalidResponseException;
	

	/**
	 * This overload takes the filters as one comma-separated string and never includes migrated
	 * or offline data sets.
	 */
	public IMVSSearchResult searchSEQ(ISession session, String filter, String dsnPattern, String content,
				boolean regexDsn,
				boolean regexContent, 
				boolean caseSensitiveContent,
				int numResults) throws InvalidResponseException;
	
	/**
	 * Searches within a sequential dataset.
	 * 
	 * @param session
	 * @param filters data set name filters; more than one needs server 1.1.6
	 * @param dsnPattern
	 * @param content
	 * @param regexDsn
	 * @param regexContent
	 * @param caseSensitiveContent
	 * @param includeMigrated
	 * @param includeOffline
	 * @param numResults
	 * @throws InvalidResponseException 
	 */
	public IMVSSearchResult searchSEQ(ISession session, String[] filters, String dsnPattern, String content,
			boolean regexDsn,
			boolean regexContent, 
			boolean caseSensitiveContent,
			boolean includeMigrated,
			boolean includeOffline,
			int numResults) throws InvalidResponseException;
	
	/**
	 * The shortest PDS search overload: it takes one comma-separated filter string and never
	 * includes migrated or offline data sets.
	 */
	public IMVSSearchResult searchPDS(ISession session, String filter, String dsnPattern,
			boolean regexDsn,
			int numResults) throws InvalidResponseException;
	
		
	/**
	 * Searches within a PDS.
	 * 
	 * @param filters data set name filters; more than one needs server 1.1.6
	 * @param dsnPattern
	 * @param regexDsn
	 * @param includeMigrated
	 * @param includeOffline
	 * @param numResults
	 * 
	 * @throws InvalidResponseException
	 */
	public IMVSSearchResult searchPDS(ISession session, String[] filters, String dsnPattern,
			boolean regexDsn,
			boolean includeMigrated, 
			boolean includeOffline,
			int numResults) throws InvalidResponseException;
	
	/**
	 * Returns the file system mappings.
	 * @param session
	 * @return the mappings
	 * @throws InvalidResponseException
	 */
	public IMVSMappings getFSMapping(ISession session) throws InvalidResponseException;
	
	/**
	 * All allocation attributes are carried in MVSDatasetProperties. allocateLike takes the same
	 * type but copies the rest from an existing dataset.
	 */
	public void createDataset(ISession session, MVSDatasetProperties dataSetAttributes) throws InvalidResponseException;
	
	/**
	 * A single name-or-path argument, so deleting a dataset and deleting a member both go through
	 * this one method.
	 */
	public void delete(ISession session, String nameOrPath) throws InvalidResponseException;

	/**
	 * Add a member to a dataset
	 * 
	 * @param dsnameAndMember dataset and member name
	 * 
	 * @throws InvalidResponseException
	 */
	public void createDatasetMember(ISession session, String dsnameAndMember) throws InvalidResponseException;

	
	/**
	 * Update contents of DATASET/MEMBER file.
	 * @param fileName 
	 * @param encoding If it is omitted server will derive this information
	 * @param content - encoded in body of request.
	 * @throws InvalidResponseException 
	 */
	void updateContent(ISession session, String fileName, String content) throws InvalidResponseException;
	
	/**
	 * This overload takes an explicit host encoding after the content. The shorter overload above
	 * leaves the encoding for the server to derive.
	 */
	void updateContent(ISession session, String fileName, String content, String encoding) throws InvalidResponseException;

	/**
	 * Allocates a new dataset with the attributes of an existing one.
	 * 
	 * @param likeFullyQualifiedDataSetName the dataset whose characteristics are used
	 * @param fullyQualifiedDataSetName
	 * @param dataSetAttributes
	 * @throws InvalidResponseException 
	 */
	public void allocateLike(ISession session, String likeFullyQualifiedDataSetName, String fullyQualifiedDataSetName, 
			MVSDatasetProperties dataSetAttributes) throws InvalidResponseException;
	
	/**
	 * Copy a sequential dataset, PDS or a PDS member. 
	 * @param fileToCopy
	 * @param fileToBeOverwritten
	 * @throws InvalidResponseException 
	 */
	public void copy(ISession session, String fileToCopy, String fileToBeOverwritten) throws InvalidResponseException;
	
	
	/**
	 * Rename a data set or a PDS member.
	 * 
	 * @param currentFileName current name of dataset or member (DATASET/MEMBER)
	i.e. "PDS/OLDMEMBER" or sequential file i.e. "SEQFILE"
	 * @param newFileName new name of dataset or member (DATASET/MEMBER)
	i.e. "PDS/NEWMEMBER" or sequential file i.e. "NEWSEQFILE"
	 * @throws InvalidResponseException 
	 */
	public void rename(ISession session, String currentFileName, String newFileName) throws InvalidResponseException;


	/**
	 * Migrates a data set.
	 * 
	 * @param dataSet Name of the data set to migrate.
	 * @throws InvalidResponseException 
	 */
	public void migrate(ISession session, String dataSet) throws InvalidResponseException;
	
	/**
	 * Recalls a data set.
	 * 
	 * @param dataSet Name of the data set to recall.
	 * @throws InvalidResponseException 
	 */
	public void recall(ISession session, String dataSet) throws InvalidResponseException;
	
	/**
	 * 
	 * @param session
	 * @param dataSet Name of the data set to lock.
	 * @throws InvalidResponseException
	 */
	public void lock(ISession session, String dataSet) throws InvalidResponseException;
	
	
	/**
	 * 
	 * @param session
	 * @param dataSet Name of the data set to unlock.
	 * @throws InvalidResponseException
	 */
	public void unlock(ISession session, String dataSet) throws InvalidResponseException;
	
	/**
	 * 
	 * @param session
	 * @param dataSet
	 * @return the owner of the lock
	 * @throws InvalidResponseException
	 */
	public IMVSLockOwner getLockOwner(ISession session, String dataSet) throws InvalidResponseException;
			
	/**
	 * Returns nothing, so any result of the header request only reaches the caller through
	 * InvalidResponseException.
	 */
	public void headerFSMapping(ISession session) throws InvalidResponseException;
	
	/**
	 * Returns the raw IResponse, so callers read the status and headers themselves.
	 * getHeaderString is used for that.
	 */
	public IResponse headerDatasetContent(ISession session, String datasetName) throws InvalidResponseException;

	/**
	 * Overwrites the existing file.
	 */
	@Deprecated
	public void upload(ISession session, String fileOrPath, InputStream in, String hostEncoding, String ifMatch)throws InvalidResponseException;
	

	/**
	 * The shortest upload overload: the remote name plus the stream to send. The longer overloads
	 * add the transfer mode, encodings and If-Match etag.
	 */
	public void upload(ISession session, String remotePathOrName, InputStream in) throws InvalidResponseException;
	
	/**
	 * Adds the binaryTransfer flag to the overload above.
	 */
	public void upload(ISession session, String remotePathOrName, InputStream in, boolean binaryTransfer) throws InvalidResponseException;
	
	/**
	 * Adds an If-Match etag to the binaryTransfer overload.
	 */
	public void upload(ISession session, String remotePathOrName, InputStream in, boolean binaryTransfer, String ifMatch) throws InvalidResponseException;

	
	
	/**
	 * The fullest non-deprecated upload overload. It adds the host and local encodings to the
	 * ifMatch overload, and the shorter overloads supply a subset of these arguments.
	 */
	public void upload(ISession session, String remotePathOrName, InputStream in, boolean binaryTransfer, String hostEncoding, String localEncoding,
			String ifMatch)throws InvalidResponseException;
	
	/**
	 * Uploads the files of a local directory into the specified dataset.
	 * 
	 * @param session
	 * @param localDirectoryPath
	 * @param remoteDataset
	 * @return a list of transfer results
	 * @throws IOException in case there is a local issue
	 * @throws InvalidResponseException 
	 */
	public List<TransferResult> uploadDirectory(ISession session, String localDirectoryPath, String remoteDataset, TransferOption... opt) throws IOException, InvalidResponseException;

	/**
	 * Uploads the files of a local directory into the specified dataset.
	 * 
	 * @param session
	 * @param localDirectoryPath
	 * @param remoteDataset
	 * @return a list of transfer results
	 * @throws IOException in case there is a local issue
	 * @throws InvalidResponseException 
	 */
	public List<TransferResult> uploadDirectory(ISession session, String localDirectoryPath, String remoteDataset, String hostEncoding,
			TransferTruncateOption... options) throws IOException, InvalidResponseException;
	
	/**
	 * Same as the overload above, with a local encoding added before the truncate options. Because the
	 * options are varargs, the truncate options can be left out entirely.
	 */
	List<TransferResult> uploadDirectory(ISession session, String localDirectoryPath, String remoteDataset, String hostEncoding,
			String localEncoding, TransferTruncateOption... options) throws IOException, InvalidResponseException;

	/**
	 * Downloads the content of a dataset or member.
	 * It's not possible to read a string value directly as the data can be in binary form.
	 * 
	 * @param session
	 * @param path
	 * @param hostEncoding
	 * @param eTag
	 * @return the raw content
	 * @throws InvalidResponseException
	 */
	@Deprecated
	IRawContent download(ISession session, String path, String hostEncoding, boolean eTag) throws InvalidResponseException;
	
	/**
	 * Replaces the deprecated overload above.
	 */
	IRawContent download(ISession session, String path, boolean eTag) throws InvalidResponseException;
	
	
	/**
	 * Adds the binaryTransfer flag to the overload above.
	 */
	IRawContent download(ISession session, String path, boolean binaryTransfer,  
			boolean eTag) throws InvalidResponseException;
	

	/**
	 * The fullest download overload. It adds the host and local encodings to the overload above.
	 */
	IRawContent download(ISession session, String path, boolean binaryTransfer, String hostEncoding, String localEncoding, boolean eTag) throws InvalidResponseException;

	
	/**
	 * Returns the lock information.
	 * 
	 * @param dataSet
	 * @return the lock information
	 * @throws InvalidResponseException 
	 */
	public IMVSLockInfo getLockInfoAll(ISession session, String dataSet) throws InvalidResponseException;

}
