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
	 * @param encloseDatasetName adds quotes so dataset is resolved in top level located
	 * @return A String list containing the names of the available members.
	 * @throws InvalidResponseException 
	 */
	public List<String> listMembers(ISession session, String PDSName, boolean encloseDatasetName) throws InvalidResponseException;
	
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
	 * @param encloseDatasetName adds quotes so dataset is resolved in top level located
	 * @param size number of entries per page
	 * @param page the page to return
	 * @return An instance of {@link IMVSMemberListing} with the list of members PDS plus 
	 * information for pagination purpose to be used for further calls on this dataset. 
	 * @throws InvalidResponseException 
	 */
	public IMVSMemberListing listMembers(ISession session, String PDSName, boolean encloseDatasetName, int size, int page) throws InvalidResponseException;
	
	/**
	 * 
	 * Get the names of the members in PDS starting at the given member. 
	 * 
	 * @param session
	 * @param PDSName PDS dataset name
	 * @param encloseDatasetName adds quotes so dataset is resolved in top level located
	 * @param startingMember - The member that will be inspected next
	 * @param count number of entries to return
	 * @return An instance of {@link IMVSMemberListing} with the list of members PDS plus 
	 * information for pagination purpose to be used for further calls on this dataset. 
	 * @throws InvalidResponseException 
	 */
	public IMVSMemberListing listMembers(ISession session, String PDSName, boolean encloseDatasetName, String startingMember, int count) throws InvalidResponseException;
	
	/**
	 * Get detailed information on datasets that match the inquired pattern.
	 * 
	 * @param datasetPattern dataset name or pattern.
	 * @return a list of {@link IMVSDatasetInfo} containing data about datasets. 
	 * @throws InvalidResponseException 
	 */
	public List<IMVSDatasetInfo> listDatasetsInfo(ISession session, String datasetPattern) throws InvalidResponseException;
	
	/**
	 * Page-number variant: size is the number of entries per page and page selects which page.
	 * Returns a listing type rather than a plain List, as the member listings do.
	 */
	public IMVSDatasetDetailListing listDatasetsInfo(ISession session, String datasetPattern, int size, int page) throws InvalidResponseException;
	
	/**
	 * Cursor-style variant: the listing starts at the dataset named firstDataset and returns up to
	 * size entries. This differs from the page-number overload above.
	 */
	public IMVSDatasetDetailListing listDatasetsInfo(ISession session, String datasetPattern, String firstDataset, int size) throws InvalidResponseException;
	
	/**
	 * Unpaged listing that is also restricted to the given volume serials.
	 */
	public List<IMVSDatasetInfo> listDatasetsInfo(ISession session, String datasetPattern, List<String> volumeSerial) throws InvalidResponseException;
	
	/**
	 * Takes size followed by an int, matching the order of the size/page overload above, and adds
	 * the volume filter.
	 */
	public IMVSDatasetDetailListing listDatasetsInfo(ISession session, String datasetPattern, List<String> volumeSerial, int size, int firstDataset) throws InvalidResponseException;
		
	/**
	 * Cursor-style variant with a volume filter. The listing starts at firstDataset and returns up
	 * to size entries.
	 */
	public IMVSDatasetDetailListing listDatasetsInfo(ISession session, String datasetPattern, List<String> volumeSerial, String firstDataset, int size) throws InvalidResponseException;
	
	/**
	 * Return details information about members inside PDS.
	 * 
	 * @param session
	 * @param PDSName is the name of the pds
	 * @param members 
	 * @param volumeSerial
	 * @return a list of {@link IMVSMemberInfo} object describing the members of the MVS PDS.
	 * @throws InvalidResponseException 
	 */
	public List<IMVSMemberInfo> listPDSMemberInfo(ISession session, String PDSName, List<String> members, List<String> volumeSerial) throws InvalidResponseException;

	/**
	 * Return the details regarding the partitioned dataset's members, one page at a time.
	 * 
	 * @param session
	 * @param PDSName
	 * @param members
	 * @param volumeSerial 
	 * @param size maximum number of entries to be returned
	 * @param page the page to return
	 * @return the details regarding the partitioned dataset's members.
	 * @throws InvalidResponseException 
	 */
	public IMVSMemberInfoListing listPDSMemberInfo(ISession session, String PDSName, List<String> members, List<String> volumeSerial, int size, int page) throws InvalidResponseException;

	/**
	 * Cursor-style variant of the paged member-info listing above. The listing starts at
	 * firstMember instead of at a page number.
	 */
	public IMVSMemberInfoListing listPDSMemberInfo(ISession session, String PDSName, List<String> members, List<String> volumeSerial, String firstMember, int size) throws InvalidResponseException;
	
	/**
	 * 
	 * @param session
	 * @param nameOrPattern
	 * @return the matching dataset names
	 * @throws InvalidResponseException
	 */
	public List<IMVSDatasetName> listDatasetNames(ISession session, String nameOrPattern) throws InvalidResponseException;

	/**
	 * Page-number variant of listDatasetNames. Returns a listing type instead of a plain List.
	 */
	public IMVSDatasetNameListing listDatasetNames(ISession session, String nameOrPattern, int size, int page) throws InvalidResponseException;

	/**
	 * Cursor-style variant: the listing starts at the name firstName and returns up to size
	 * entries.
	 */
	public IMVSDatasetNameListing listDatasetNames(ISession session, String nameOrPattern, String firstName, int size) throws InvalidResponseException;
	
	/**
	 * Reads a whole dataset or member. encloseDatasetName matches the listMembers flag of the same
	 * name. hideFCB and mediaType are passed in addition to the name.
	 */
	public IMVSContent getMVSContent(ISession session, String fullyQualifiedDataSetOrMemberName, boolean encloseDatasetName, boolean hideFCB, String mediaType) throws InvalidResponseException;
	
	/**
	 * Reads a range of lines. Note that startingLine is a String while linesNumber and length are
	 * ints.
	 */
	public IMVSContent getMVSContent(ISession session, String datasetName, String startingLine, int linesNumber, int length) throws InvalidResponseException;

	/**
	 * Continuous-read counterpart of the line-range getMVSContent above, following the same
	 * pattern as getJobFileContentFrom in IJobsService.
	 */
	public IMVSContent getMVSContentFrom(ISession session, String datasetName, String startingLine, int linesNumber, int length ) throws InvalidResponseException;
	
	/**
	 * Searches within a PDS member. The result is returned as {@link IMVSSearchResult}.
	 * 
	 * @param session
	 * @param dsn
	 * @param member
	 * @param option
	 * @param caseSensitive
	 * @param regex
	 * @param allContext
	 * @param contextLine
	 * @throws InvalidResponseException 
	 */
	public IMVSSearchResult searchPDSMember(ISession session, String dsn, String member, String option,
				boolean caseSensitive,
				boolean regex,
				boolean allContext,
				int contextLine) throws InvalidResponseException;
	
	/**
	 * Searches within a PDS member. The result is returned as {@link IMVSSearchResult}.
	 * 
	 * @param session
	 * @param dsnAndVolume first string is name of dataset and second is name of volume
	 * @param member
	 * @param option
	 * @param caseSensitive
	 * @param regex
	 * @param allContext
	 * @param contextLine
	 * @throws InvalidResponseException 
	 */
	public IMVSSearchResult searchPDSMember(ISession session, String[] dsnAndVolume, String member, String option,
				boolean caseSensitive,
				boolean regex,
				boolean allContext,
				int contextLine) throws InvalidResponseException;
	

	/**
	 * This overload takes the dataset name and volume as separate strings, while the one below
	 * takes them as a two-element array. It has no option, wholeWord or ignoreCase parameters.
	 */
	public IMVSSearchResult searchSEQ(ISession session, String fullyQualifiedName, String searchString, String volume,
				boolean caseSensitive,
				boolean regex, 
				boolean allContext,
				int contextLine) throws InvalidResponseException;
	
	/**
	 * Searches within a sequential dataset.
	 * 
	 * @param session
	 * @param dsnAndVolume first string is name of dataset and second is name of volume
	 * @param searchString
	 * @param option
	 * @param caseSensitive
	 * @param regex
	 * @param wholeWord
	 * @param ignoreCase
	 * @param allContext
	 * @param contextLine
	 * @throws InvalidResponseException 
	 */
	public IMVSSearchResult searchSEQ(ISession session, String[] dsnAndVolume, String searchString, String option,
			boolean caseSensitive,
			boolean regex, 
			boolean wholeWord,
			boolean ignoreCase,
			boolean allContext,
			int contextLine) throws InvalidResponseException;
	
	/**
	 * The shortest PDS search overload: it has only case sensitivity and a context line count,
	 * with no regex or allContext flags.
	 */
	public IMVSSearchResult searchPDS(ISession session, String datasetName, String searchString,
			boolean caseSensitive,
			int contextLine) throws InvalidResponseException;
	
		
	/**
	 * Searches within a PDS.
	 * 
	 * @param dsnAndVolume dataset name and name of volume
	 * @param searchString
	 * @param caseSensitive
	 * @param regex
	 * @param allContext
	 * @param contextLine
	 * 
	 * @throws InvalidResponseException
	 */
	public IMVSSearchResult searchPDS(ISession session, String[] dsnAndVolume, String searchString,
			boolean caseSensitive,
			boolean regex, 
			boolean allContext,
			int contextLine) throws InvalidResponseException;
	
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
	 * This overload takes an explicit encoding before the content. The shorter overload above
	 * leaves the encoding for the server to derive. Both the encoding and the content are Strings,
	 * so swapping them still compiles.
	 */
	void updateContent(ISession session, String fileName, String encoding, String content) throws InvalidResponseException;

	/**
	 * Allocates a new dataset with the attributes of an existing one.
	 * 
	 * @param fullyQualifiedDataSetName
	 * @param likeFullyQualifiedDataSetName the dataset whose characteristics are used
	 * @param dataSetAttributes
	 * @throws InvalidResponseException 
	 */
	public void allocateLike(ISession session, String fullyQualifiedDataSetName, String likeFullyQualifiedDataSetName, 
			MVSDatasetProperties dataSetAttributes) throws InvalidResponseException;
	
	/**
	 * Copy a sequential dataset, PDS or a PDS member. 
	 * @param fileToBeOverwritten
	 * @param fileToCopy
	 * @throws InvalidResponseException 
	 */
	public void copy(ISession session, String fileToBeOverwritten, String fileToCopy) throws InvalidResponseException;
	
	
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
	 * @param application Name of the data set to recall.
	 * @throws InvalidResponseException 
	 */
	public void recall(ISession session, String application) throws InvalidResponseException;
	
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
	public void upload(ISession session, String fileOrPath, InputStream savedFileLocation, String eTag, String transferMode)throws InvalidResponseException;
	

	/**
	 * The shortest upload overload: the remote name plus the stream to send. The longer overloads
	 * add the transfer mode, encoding, option and volume.
	 */
	public void upload(ISession session, String remotePathOrName, InputStream localPathOrName) throws InvalidResponseException;
	
	/**
	 * Adds the binaryTransfer flag to the overload above.
	 */
	public void upload(ISession session, String remotePathOrName, InputStream localPathOrName, boolean binaryTransfer) throws InvalidResponseException;
	
	/**
	 * Adds an encoding to the binaryTransfer overload.
	 */
	public void upload(ISession session, String remotePathOrName, InputStream localPathOrName, boolean binaryTransfer, String encoding) throws InvalidResponseException;

	
	
	/**
	 * The fullest non-deprecated upload overload. It adds option and volume to the encoding
	 * overload, and the shorter overloads supply a subset of these arguments.
	 */
	public void upload(ISession session, String remotePathOrName, InputStream localPathOrName, boolean binaryTransfer, String encoding, String option,
			String volume)throws InvalidResponseException;
	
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
	public List<TransferResult> uploadDirectory(ISession session, String localDirectoryPath, String remoteDataset, String option,
			TransferTruncateOption...wipeOut) throws IOException, InvalidResponseException;
	
	/**
	 * Same as the overload above, with a volume added before the truncate options. Because the
	 * options are varargs, the truncate options can be left out entirely.
	 */
	List<TransferResult> uploadDirectory(ISession session, String localDirectoryPath, String remoteDataset, String option,
			String volume, TransferTruncateOption... wipeOut) throws IOException, InvalidResponseException;

	/**
	 * Downloads the content of a dataset or member.
	 * It's not possible to read a string value directly as the data can be in binary form.
	 * 
	 * @param session
	 * @param path
	 * @param member
	 * @param ASCIIToEBCDIC
	 * @return the raw content
	 * @throws InvalidResponseException
	 */
	@Deprecated
	IRawContent download(ISession session, String path, String member, boolean ASCIIToEBCDIC) throws InvalidResponseException;
	
	/**
	 * Replaces the deprecated overload above. Here the member is given as part of path instead of
	 * being passed separately.
	 */
	IRawContent download(ISession session, String path, boolean ASCIIToEBCDIC) throws InvalidResponseException;
	
	
	/**
	 * Adds encloseDataSetName, matching the quoting flag used by listMembers and getMVSContent.
	 */
	IRawContent download(ISession session, String path, boolean ASCIIToEBCDIC,  
			boolean encloseDataSetName) throws InvalidResponseException;
	

	/**
	 * The fullest download overload. Note that the boolean order differs from the overload above:
	 * encloseDataSetName comes second and ASCIIToEBCDIC comes last.
	 */
	IRawContent download(ISession session, String path, boolean encloseDataSetName, String encoding, String volume, boolean ASCIIToEBCDIC) throws InvalidResponseException;

	
	/**
	 * Returns the lock information.
	 * 
	 * @param volumeSerial
	 * @return the lock information
	 * @throws InvalidResponseException 
	 */
	public IMVSLockInfo getLockInfoAll(ISession session, String volumeSerial) throws InvalidResponseException;

}
