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
	 * @param lookup the type of the file (i.e. <strong>file</strong> or <strong>directory</strong>)
	 * @return the matching files
	 * @throws InvalidResponseException
	 */
	List<IUnixFile> list(ISession session, String path, List<String> lookup) throws InvalidResponseException;
	
	/**
	 * Like list(session, path, lookup) above, but without the lookup filter by file or directory
	 * type.
	 */
	List<IUnixFile> list(ISession session, String path) throws InvalidResponseException;
	
	/**
	 * Lists entries inside an archive. path and archivePath are passed separately.
	 */
	List<IUnixFile> listArchive(ISession session, String path, String archivePath) throws InvalidResponseException;
	
	/**
	 * Creates a file or directory.
	 * 
	 * @param session
	 * @param name filename or directory to create.
	 * @param type
	 * @param encoding The optional encoding to be set for the newly created file.
	 * @throws InvalidResponseException
	 */
	void createFile(ISession session, String name, String type, String encoding) throws InvalidResponseException;
	
	/**
	 * Archive counterpart of createFile. It has no encoding argument.
	 */
	void createFileinArchive(ISession session, String name, String archivePath, String type) throws InvalidResponseException;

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
	void deleteFileArcvhive(ISession session, String path, String archivePath) throws InvalidResponseException;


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
	 * Writes content as a String. decrypt and encoding come before content, and all are adjacent
	 * Strings, so swapping them still compiles.
	 */
	void changeContent(ISession session, String name, boolean decrypt, String encoding, String content) throws InvalidResponseException;
	
	/**
	 * Adds a transfer argument between encoding and content. Because it is another String in that
	 * position, mixing it up with the overload above will not be caught by the compiler.
	 */
	void changeContent(ISession session, String name, boolean decrypt, String encoding, String transfer, String content) throws InvalidResponseException;
	
	/**
	 * Archive counterpart of changeContent. The memberName identifies the entry inside the archive
	 * at path.
	 */
	void changeArchiveFileContent(ISession session, String path, String memberName, boolean decrypt, String encoding, String content) throws InvalidResponseException;
	

	/**
	 * Takes the current and the new name, in that order, as the MVS rename does.
	 */
	void rename(ISession session, String currentFileName, String newFileName) throws InvalidResponseException;
	
	/**
	 * Copy a file.
	 * 
	 * @param session
	 * @param origFilePath
	 * @param targetDirectory
	 * @throws InvalidResponseException
	 */
	void copy(ISession session, String origFilePath, String targetDirectory) throws InvalidResponseException;
	
	/**
	 * Writes the archive into targetDirectory under targetFileName.
	 */
	void exportFileArchive(ISession session, String archivePath, String targetDirectory, String targetFileName) throws InvalidResponseException;

	/**
	 * Takes path, archivePath and filename. The counterpart is exportFileArchive.
	 */
	void importFileArchive(ISession session, String path, String archivePath, String filename) throws InvalidResponseException;

	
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
	IUnixFileContent getFileContent(ISession session, String path, boolean decrypt, boolean captureEncoding, boolean treatFileAsBinary) throws InvalidResponseException;
	
	/**
	 * Adds an explicit encoding to the overload above.
	 */
	IUnixFileContent getFileContent(ISession session, String path, boolean decrypt, boolean captureEncoding, boolean treatFileAsBinary, String encoding) throws InvalidResponseException;
	
	/**
	 * Archive counterpart of getFileContent. It has the same three booleans in the same order.
	 */
	IUnixFileContent getArchiveFileContent(ISession session, String path, String archivePath, boolean decrypt, boolean captureEncoding, boolean treatFileAsBinary) throws InvalidResponseException;

	/**
	 * There are four adjacent booleans after option, so their order must match this declaration
	 * exactly.
	 */
	IUnixFileSearchResult search(ISession session, String searchString, String path, String option, boolean caseSensitive, boolean regex, boolean override, boolean searchEntireContent) throws InvalidResponseException;

	
	/**
	 * Takes no session. It works on a list the caller already fetched, such as one returned by
	 * list().
	 */
	boolean exists(List<IUnixFile> files, String name);
	
	/**
	 * Archive counterpart of exists. It is also session-free and works on an already fetched list.
	 */
	boolean existsInArchive(List<IUnixFile> files, String path, String archivePath);
	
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
	 * @param binary
	 * @param mediaType
	 * @throws InvalidResponseException
	 */
	void upload(ISession session, String remoteFileName, InputStream file, boolean binary, String mediaType) throws InvalidResponseException;
	
	/**
	 * Fuller upload with encoding, option and volume, parallel to the MVS upload of the same
	 * shape.
	 */
	void upload(ISession session, String remoteFileName, InputStream contentAsStream,
			boolean binary, String encoding, String option, String volume) throws InvalidResponseException;
	
	/**
	 * Raw download, so binary content is not forced through a String.
	 */
	IRawContent download(ISession session, String path, boolean decrypt, boolean captureEncoding) throws InvalidResponseException;
	
	/**
	 * Adds mediaType and a further String to the overload above.
	 */
	IRawContent download(ISession session, String path, boolean decrypt, boolean captureEncoding, String mediaType, String other) throws InvalidResponseException;
	
	/**
	 * Update the file details.
	 * 
	 * @param session
	 * @param fileName
	 * @param owner
	 * @param group
	 * @param permissions
	 * @throws InvalidResponseException
	 */
	void changePermissions(ISession session, String fileName, String owner, String group, String permissions) throws InvalidResponseException;

	/**
	 * Creates a softlink to the specified location.
	 * 
	 * @param session
	 * @param linkLocation
	 * @param destinationPath
	 * @throws InvalidResponseException
	 */
	void softLink(ISession session, String linkLocation, String destinationPath) throws InvalidResponseException;
	
	/**
	 * Creates a hard link to the specified location.
	 * 
	 * @param session
	 * @param linkLocation
	 * @param destinationPath
	 * @throws InvalidResponseException
	 */
	void hardLink(ISession session, String linkLocation, String destinationPath) throws InvalidResponseException;


}
