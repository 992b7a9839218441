/*
 * Uploads every regular file found directly inside a local directory as a member of a partitioned
 * dataset on the host, and returns one TransferResult per file. upload checks the directory and
 * makes sure the dataset exists, creating a PDSE if it is absent, which also gives the record
 * length. It then sends the files, sorted by name, through uploadMember on a parallel stream.
 * uploadMember rejects text files with lines longer than the record length unless forced
 * truncation is requested. It derives a member name from the file name and claims it in a
 * concurrent set shared by all threads. A failure for one file becomes a result with code -1
 * instead of an exception.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.LocalizedIOException;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetInfo;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.MVSDatasetProperties;
import com.ibm.zexplorer.rseapi.sdk.model.TransferModeOption;
import com.ibm.zexplorer.rseapi.sdk.model.TransferOption;
import com.ibm.zexplorer.rseapi.sdk.model.TransferResult;
import com.ibm.zexplorer.rseapi.sdk.model.TransferTruncateOption;
import com.ibm.zexplorer.rseapi.sdk.services.IMVSDatasetsService;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LocalFilesTransferService {
	public static final String PDS_ORGANiZATION = "PO";
	public static final String DIRECTORY_NOT_EXIST = "CRRZR7002E";
	public static final String MIGRATED_DATASET_ERROR = "CRRZR7003E";
	public static final String NOT_PDS_ERROR = "CRRZR7004E";
	public static final String PDS_MEMBER_NAME_ERROR = "CRRZR7005E";
	public static final String TRUNCATION_ERROR = "CRRZR7006E";
	public static final String TRUNCATION_WARNING = "CRRZR7007W";
	public static final String READING_BINARY_FILE_ERROR = "CRRZR7008E";

	private static final String SDK_MESSAGES_PROPERTIES = "com.ibm.zexplorer.rseapi.sdk.messages.SDKMessages";

	public List<TransferResult> upload(ISession session, String localDirectory, String pds, String hostEncoding,
			String localEncoding, TransferOption... options) throws IOException {
		Path srcDir = Paths.get(localDirectory);
		if (Files.isDirectory(srcDir)) {
			// An existing directory with no regular files returns an empty list before any host
			// call, so no dataset is created.
			if (!hasFile(srcDir)) {
				return Collections.emptyList();
			}

			// Create PDS if not exists
			int pdsRecordLength = createDatasetIfNotExists(session, pds, isBinaryTransfer(options));
			boolean isBinary = isBinaryTransfer(options);
			// A concurrent set is needed because uploadMember runs on several threads and each one
			// claims its member name through add.
			Set<String> uniqueMemberNames = ConcurrentHashMap.newKeySet();
			try (Stream<Path> walk = Files.list(Paths.get(localDirectory))) {
				// Files.list is not recursive, so subdirectories are skipped; collect keeps the
				// sorted encounter order, so results follow file-name order even though uploads
				// run concurrently.
				return walk.parallel().map(Path::normalize) // Path normalize
						.filter(path -> Files.isRegularFile(path)) // Only files, not directory
						.sorted(Comparator.comparing(path -> path.getFileName().toString())) // Sort by file name
						.map(path -> uploadMember(session, path, pds, isBinary, hostEncoding, localEncoding,
								uniqueMemberNames, pdsRecordLength, options)) // upload the member in parallel
						.collect(Collectors.toList()); // collect all TransferResults
			}
		} else {
			throw new LocalizedIOException(DIRECTORY_NOT_EXIST, localDirectory);
		}
	}

	/**
	 * Returns the record length for the truncation check: 80 for a newly created dataset, or the
	 * record length of an existing one. It throws if the first listed entry is migrated or its
	 * organization is not PO.
	 */
	private int createDatasetIfNotExists(ISession session, String pds, boolean isBinary)
			throws IOException, InvalidResponseException {
		int recordLength = 0;
		IMVSDatasetsService mvsDatasetService = RSEAPI.mvsDatasetService();
		List<IMVSDatasetInfo> dsAttributes = mvsDatasetService.listDatasetsInfo(session, pds);
		if (dsAttributes.isEmpty()) {
			MVSDatasetProperties pdsProps = new MVSDatasetProperties(pds, MVSDatasetProperties.Type.PDSE);
			// Binary uploads get variable-blocked records.
			if (isBinary)
				pdsProps.setRecordFormat("VB");
			mvsDatasetService.createDataset(session, pdsProps);
			recordLength = 80;
		} else {
			if (dsAttributes.get(0).isMigrated())
				throw new LocalizedIOException(MIGRATED_DATASET_ERROR, pds);
			if (!PDS_ORGANiZATION.equals(dsAttributes.get(0).getDataSetOrganization()))
				throw new LocalizedIOException(NOT_PDS_ERROR, pds);
			else
				recordLength = dsAttributes.get(0).getRecordLength();
		}
		return recordLength;
	}

	public boolean hasFile(Path srcDir) throws IOException {
		try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(srcDir)) {
			for (Path path : directoryStream) {
				if (Files.isRegularFile(path))
					return true;
			}
		}
		return false;
	}

	/**
	 * add is atomic, so two threads never receive the same name. On a collision the name is cut to
	 * 6 characters and a two-digit suffix is added, which keeps it within 8 characters: "PROGRAMA"
	 * taken gives "PROGRA00", then "PROGRA01". Only suffixes 00 to 98 are tried before
	 * PDS_MEMBER_NAME_ERROR.
	 */
	public String generateUniqueName(String memberName, Set<String> uniqueMemberNames) throws IOException {
		if (uniqueMemberNames.add(memberName))
			return memberName;

		if (memberName.length() > 6)
			memberName = memberName.substring(0, 6);

		for (int i = 0; i < 99; i++) {
			String name = String.format("%s%02d", memberName, i);
			if (uniqueMemberNames.add(name))
				return name;
		}

		throw new LocalizedIOException(PDS_MEMBER_NAME_ERROR);
	}

	public TransferResult uploadMember(ISession session, Path path, String pds, boolean isBinary, String hostEncoding,
			String localEncoding, Set<String> uniqueMemberNames, int pdsRecordLength, TransferOption... options) {

		IMVSDatasetsService mvsDatasetService = RSEAPI.mvsDatasetService();
		String pdsMember = "";
		File file = path.toFile();
		// A null or blank local encoding falls back to UTF-8, which is used both for the
		// line-length check and for the upload.
		String fileEncoding = (localEncoding != null && !localEncoding.isBlank()) ? localEncoding : "UTF-8";
		boolean hasTruncatedRecord = false;

		// Checking truncated record
		try {
			// Binary transfers skip the check, since their content is not read as text lines.
			if (!isBinaryTransfer(options))
				hasTruncatedRecord = hasTruncatedRecord(path, fileEncoding, pdsRecordLength);
		} catch (IOException | IllegalArgumentException e) {
			// IllegalArgumentException comes from Charset.forName for an unknown encoding name;
			// pdsMember is still empty at this point.
			return new TransferResult(-1, file.getAbsolutePath(), pdsMember, e.getLocalizedMessage());
		}

		// Truncation is refused here unless FORCE_TRUNCATED is among the options.
		if (hasTruncatedRecord && !isForcedTruncated(options)) {
			String filePath = file.getAbsolutePath();
			String errMessage = getLocalizedMessage(TRUNCATION_ERROR, filePath);
			return new TransferResult(-1, filePath, pdsMember, errMessage);
		}

		try (InputStream inputStream = new FileInputStream(file)) {
			// The name is claimed only after the file opens, so a file that cannot be read does
			// not use up a member name.
			String memberName = convertToMemberName(file);
			memberName = generateUniqueName(memberName, uniqueMemberNames);
			// For example, pds "my.lib" with member "REPORT" gives "MY.LIB(REPORT)".
			pdsMember = String.format("%s(%s)", pds.toUpperCase(), memberName);
			mvsDatasetService.upload(session, pdsMember, inputStream, isBinary, hostEncoding, fileEncoding, null);
		} catch (Exception e) {
			return new TransferResult(-1, file.getAbsolutePath(), pdsMember, e.getLocalizedMessage());
		}
		// A forced truncation that uploaded successfully is reported with code 0 and a warning
		// instead of a plain success.
		if (hasTruncatedRecord)
			return new TransferResult(0, file.getAbsolutePath(), pdsMember, getLocalizedMessage(TRUNCATION_WARNING));
		return new TransferResult(file.getAbsolutePath(), pdsMember);
	}

	public boolean isForcedTruncated(TransferOption[] options) {
		for (TransferOption option : options) {
			if (option == TransferTruncateOption.FORCE_TRUNCATED)
				return true;
		}
		return false;
	}

	public boolean isBinaryTransfer(TransferOption[] options) {
		for (TransferOption option : options) {
			if (option == TransferModeOption.BINARY)
				return true;
		}
		return false;
	}

	/**
	 * Compares the longest line, counted in decoded characters rather than bytes, with the record
	 * length: a record length of 80 and a longest line of 81 returns true. A record length below 1
	 * disables the check. A decoding failure surfaces from the stream as UncheckedIOException and
	 * is reported as a binary-file error.
	 */
	public boolean hasTruncatedRecord(Path path, String encoding, int pdsRecordLength) throws IOException {
		if (pdsRecordLength < 1)
			return false;

		int maxLength = 0;

		try (Stream<String> lines = Files.lines(path, Charset.forName(encoding))) {
			maxLength = lines.mapToInt(String::length).max().orElse(0);
		} catch (UncheckedIOException e) {
			if (e.getCause() instanceof MalformedInputException) {
				throw new LocalizedIOException(READING_BINARY_FILE_ERROR, path.toAbsolutePath().toString());
			}
		}

		if (maxLength > pdsRecordLength)
			return true;

		return false;
	}

	/**
	 * Example: "2nd report.txt" loses its extension and its spaces to become "2ndreport", gets "#"
	 * before the leading digit to become "#2ndreport", and is cut to "#2NDREPO". ".profile" or a
	 * name with no valid characters becomes "MEMBER".
	 */
	public String convertToMemberName(File file) {
		String filename = file.getName();
		int dotIndex = filename.lastIndexOf('.');
		if (dotIndex >= 0) {
			filename = filename.substring(0, dotIndex);
		}
		filename = filename.replaceAll("\\s+", ""); // remove spaces
		filename = filename.replaceAll("[^0-9a-zA-Z@$#]", ""); // handle invalid characters

		if (!filename.isEmpty() && Character.isDigit(filename.charAt(0)))
			filename = "#" + filename; // prefix a leading digit with #

		if (filename.length() > 8) {
			filename = filename.substring(0, 8); // get first 8 characters
		} else if (filename.length() == 0)
			filename = "MEMBER";

		return filename.toUpperCase();
	}

	/**
	 * The message is the id followed by the bundle pattern, and args fill that pattern through
	 * String.format.
	 */
	private String getLocalizedMessage(String id, String... args) {
		ResourceBundle msgBundle = ResourceBundle.getBundle(SDK_MESSAGES_PROPERTIES);
		String msg = id + " " + msgBundle.getString(id);
		return String.format(msg, args);
	}

}
