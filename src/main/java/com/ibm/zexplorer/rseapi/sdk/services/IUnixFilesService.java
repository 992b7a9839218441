package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.model.IRawContent;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFile;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFileContent;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFileSearchResult;

import java.io.InputStream;
import java.util.List;

/**
 * Interface for managing unix files.
 */
public interface IUnixFilesService {
	
	/**
	 * Type that matches only the files.
	 */
	final static String TYPE_FILE = "file";
	
	/**
	 * Type that matches only the directories.
	 */
	final static String TYPE_DIR = "directory";
	
	/**
	 * 
	 * @param session
	 * @param path
	 * @param includedAttributes the names of the attributes to return
	 * @return the matching files
	 * @throws InvalidResponseException
	 */
	List<IUnixFile> list(ISession session, String path, List<String> includedAttributes) throws InvalidResponseException;
	
	/**
	 * Like list(session, path, includedAttributes) above, but returns the default attributes.
	 */
	List<IUnixFile> list(ISession session, String path) throws InvalidResponseException;
	
	/**
	 * Lists entries inside an archive. archivePath and relativePath are passed separately.
	 */
	List<IUnixFile> listArchive(ISession session, String archivePath, String relativePath) throws InvalidResponseException;
	
	/**
	 * Creates a file or directory.
	 * 
	 * @param session
	 * @param path filename or directory to create.
	 * @param type
	 * @param permissions the permissions of the new file or directory.
	 * @throws InvalidResponseException
	 */
	void createFile(ISession session, String path, String type, String permissions) throws InvalidResponseException;
	
	/**
	 * Archive counterpart of createFile. It has no permissions argument.
	 */
	void createFileinArchive(ISession session, String archivePath, String relativePath, String type) throws InvalidResponseException;

	/**
	 * 
	 * @param session
	 * @param pathOrFile
	 * @throws InvalidResponseException
	 */
	void clearEncoding(ISession session, String pathOrFile) throws InvalidResponseException;

	
	/**
	 * A single path argument is used for both files and directories.
	 */
	void delete(ISession session, String pathOrFile) throws InvalidResponseException;
	
	/**
	 * Archive counterpart of delete. The method name is spelled as it stands, so callers must use
	 * that exact spelling.
	 */
	void deleteFileArcvhive(ISession session, String archivePath, String relativePath) throws InvalidResponseException;


	/**
	 * Marks the provided encoding to the file.
	 * 
	 * @param session
	 * @param fileToMarkEncoding
	 * @param encoding
	 * @throws InvalidResponseException
	 */
	void markEncoding(ISession session, String fileToMarkEncoding, String encoding) throws InvalidResponseException;

	
	/**
	 * Writes content as a String. etagChecksum and content are adjacent Strings, so swapping them
	 * still compiles.
	 */
	void changeContent(ISession session, String path, boolean convertEncoding, String etagChecksum, String content) throws InvalidResponseException;
	
	/**
	 * Adds hostEncoding after content. Because it is another String in that position, mixing it
	 * up with content will not be caught by the compiler.
	 */
	void changeContent(ISession session, String path, boolean convertEncoding, String etagChecksum, String content, String hostEncoding) throws InvalidResponseException;
	
	/**
	 * Archive counterpart of changeContent. The relativePath identifies the entry inside the
	 * archive at archivePath.
	 */
	void changeArchiveFileContent(ISession session, String archivePath, String relativePath, boolean convertEncoding, String etagChecksum, String content) throws InvalidResponseException;
	

	/**
	 * Takes the current and the new name, in that order, as the MVS rename does.
	 */
	void rename(ISession session, String currentFileName, String newFileName) throws InvalidResponseException;
	
	/**
	 * Copy a file.
	 * 
	 * @param session
	 * @param srcPath
	 * @param destPath
	 * @throws InvalidResponseException
	 */
	void copy(ISession session, String srcPath, String destPath) throws InvalidResponseException;
	
	/**
	 * Writes the archive member relativePath out to destPath.
	 */
	void exportFileArchive(ISession session, String archivePath, String relativePath, String destPath) throws InvalidResponseException;

	/**
	 * Takes archivePath, relativePath and srcPath. The counterpart is exportFileArchive.
	 */
	void importFileArchive(ISession session, String archivePath, String relativePath, String srcPath) throws InvalidResponseException;

	
	/**
	 * Convert the encoding of content.
	 * 
	 * @param session
	 * @param fileToChangeEncoding
	 * @param from
	 * @param to
	 * @throws InvalidResponseException
	 */
	void convertEncoding(ISession session, String fileToChangeEncoding, String from, String to) throws InvalidResponseException;
	
	/**
	 * These three booleans sit next to each other, so reordering them still compiles.
	 */
	IUnixFileContent getFileContent(ISession session, String path, boolean convertEncoding, boolean scan, boolean returnEtag) throws InvalidResponseException;
	
	/**
	 * Adds an explicit encoding to the overload above.
	 */
	IUnixFileContent getFileContent(ISession session, String path, boolean convertEncoding, boolean scan, boolean returnEtag, String hostEncoding) throws InvalidResponseException;
	
	/**
	 * Archive counterpart of getFileContent. It has the same three booleans in the same order.
	 */
	IUnixFileContent getArchiveFileContent(ISession session, String archivePath, String relativePath, boolean convertEncoding, boolean scan, boolean returnEtag) throws InvalidResponseException;

	/**
	 * There are four adjacent booleans after txtPattern, so their order must match this declaration
	 * exactly.
	 */
	IUnixFileSearchResult search(ISession session, String workingDir, String filename, String txtPattern, boolean regexFilename, boolean regexContent, boolean caseSensitiveFilename, boolean caseSensitiveContent) throws InvalidResponseException;

	
	/**
	 * Takes no session. It works on a list the caller already fetched, such as one returned by
	 * list().
	 */
	boolean exists(List<IUnixFile> files, String name);
	
	/**
	 * Archive counterpart of exists. It is also session-free and works on an already fetched list.
	 */
	boolean existsInArchive(List<IUnixFile> files, String archivePath, String relativePath);
	
	/**
	 * Returns the information about the unix file.
	 * 
	 * @param unixFileRelativePath
	 * @return the file details
	 * @throws InvalidResponseException 
	 */
	public IUnixFile getFileDetails(ISession session, String unixFileRelativePath) throws InvalidResponseException;
	
	/**
	 * Returns the information about the unix file in the remote system.
	 * 
	 * @param session
	 * @param localReference
	 * @return the file details
	 * @throws InvalidResponseException 
	 */
	public IUnixFile getFileDetails(ISession session, IUnixFile localReference) throws InvalidResponseException;
		
	/**
	 * Returns the encoding of the specified file. 
	 * 
	 * @param session
	 * @param pathOrFile to get encoding for
	 * @return the encoding set for the file.
	 * @throws InvalidResponseException
	 */
	String getEncoding(ISession session, String pathOrFile) throws InvalidResponseException;
	
	/**
	 * Update the contents of a file
	 * 
	 * @param session
	 * @param remoteFileName
	 * @param file
	 * @param convertToUTF8
	 * @param ifMatch
	 * @throws InvalidResponseException
	 */
	void upload(ISession session, String remoteFileName, InputStream file, boolean convertToUTF8, String ifMatch) throws InvalidResponseException;
	
	/**
	 * Adds hostEncoding and localEncoding to the overload above.
	 */
	void upload(ISession session, String remoteFileName, InputStream contentAsStream,
			boolean convertToUTF8, String ifMatch, String hostEncoding, String localEncoding) throws InvalidResponseException;
	
	/**
	 * Raw download, so binary content is not forced through a String.
	 */
	IRawContent download(ISession session, String path, boolean convertToUTF8, boolean eTag) throws InvalidResponseException;
	
	/**
	 * Adds hostEncoding and localEncoding to the overload above.
	 */
	IRawContent download(ISession session, String path, boolean convertToUTF8, boolean eTag, String hostEncoding, String localEncoding) throws InvalidResponseException;
	
	/**
	 * Update the file details.
	 * 
	 * @param session
	 * @param path
	 * @param permissions
	 * @param ownerId
	 * @param groupId
	 * @throws InvalidResponseException
	 */
	void changePermissions(ISession session, String path, String permissions, String ownerId, String groupId) throws InvalidResponseException;

	/**
	 * Creates a softlink to the specified location.
	 * 
	 * @param session
	 * @param srcPath
	 * @param destPath
	 * @throws InvalidResponseException
	 */
	void softLink(ISession session, String srcPath, String destPath) throws InvalidResponseException;
	
	/**
	 * Creates a hard link to the specified location.
	 * 
	 * @param session
	 * @param srcPath
	 * @param destPath
	 * @throws InvalidResponseException
	 */
	void hardLink(ISession session, String srcPath, String destPath) throws InvalidResponseException;


}
