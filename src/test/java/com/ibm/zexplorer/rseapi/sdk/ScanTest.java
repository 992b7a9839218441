/*
 * Tests the scan service: it describes one source file, posted text, and every source in a Unix
 * folder or PDS, and it refuses requests the server's advertised API version cannot serve. The
 * folder and pds helpers build fixtures through the Unix-file and MVS services before each scan.
 * The references helper flattens reference lists to one string, so results from a file, from
 * posted content and from a member can be compared directly. HELLO is the shared COBOL sample, and
 * most expected figures below are counted from it.
 */
package com.ibm.zexplorer.rseapi.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.zexplorer.rseapi.sdk.exceptions.BadRequestException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformation;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationCicsMap;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationFromContent;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationRef;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.MVSDatasetProperties;
import com.ibm.zexplorer.rseapi.sdk.services.IMVSDatasetsService;
import com.ibm.zexplorer.rseapi.sdk.services.IScanService;
import com.ibm.zexplorer.rseapi.sdk.services.IUnixFilesService;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Jobs J38-J39: source information of a file, of posted content and of each source in a folder.
 */
class ScanTest {

	/**
	 * The trailing "" makes the joined text end with a newline, giving 16 records. Record 000800
	 * holds only its sequence number, so it is the one blank line. The "*" and "/" in column 7
	 * mark the two comment lines, leaving 13 non-comment lines. COPY names start at column 17: six
	 * sequence digits, five spaces, "COPY ", then the name.
	 */
	private static final String HELLO = String.join("\n",
			"000100 IDENTIFICATION DIVISION.",
			"000200 PROGRAM-ID. HELLO.",
			"000300* PRINTS A GREETING",
			"000400 ENVIRONMENT DIVISION.",
			"000500 DATA DIVISION.",
			"000600 WORKING-STORAGE SECTION.",
			"000700     COPY CUSTREC.",
			"000800",
			"000900 PROCEDURE DIVISION.",
			"001000     EXEC CICS SEND MAP('MAP1') MAPSET('SET1')",
			"001100     END-EXEC.",
			"001200     EXEC CICS RECEIVE MAP('MAP2') END-EXEC.",
			"001300     CALL 'SUBPGM'.",
			"001400     COPY ERRMSG OF MYLIB.",
			"001500/",
			"001600     STOP RUN.", "");

	private final IScanService scan = RSEAPI.scanService();
	private final IUnixFilesService files = RSEAPI.unixFilesService();
	private final IMVSDatasetsService mvs = RSEAPI.mvsDatasetService();
	private final ISession session = StandIn.login();

	/** Makes the folder dir with the given files (name, text pairs), as a user does. */
	private String folder(String dir, String... namesAndTexts) {
		// The directory is created before any file is written into it.
		files.createFile(session, dir, IUnixFilesService.TYPE_DIR, "rwxr-xr-x");
		// Arguments are read in name/text pairs. An odd count leaves the last name without text,
		// and the i + 1 index then throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			files.changeContent(session, dir + "/" + namesAndTexts[i], false, null, namesAndTexts[i + 1]);
		}
		return dir;
	}

	/** Makes the PDS with the given members (name, text pairs). */
	private String pds(String name, String... membersAndTexts) {
		mvs.createDataset(session, new MVSDatasetProperties(name, MVSDatasetProperties.Type.PDS));
		for (int i = 0; i < membersAndTexts.length; i += 2) {
			// Members are written with the NAME(MEMBER) form, for example IBMUSER.SCAN.ONE(HELLO).
			mvs.updateContent(session, name + "(" + membersAndTexts[i] + ")", membersAndTexts[i + 1]);
		}
		return name;
	}

	/**
	 * Each reference becomes "TYPE NAME DD LINE:COL;". A null ddName is appended by StringBuilder
	 * as "null", as in "COPY CUSTREC null 7:17;".
	 */
	private static String references(List<IScanInformationRef> references) {
		StringBuilder text = new StringBuilder();
		for (IScanInformationRef ref : references) {
			text.append(ref.getType()).append(' ').append(ref.getName()).append(' ').append(ref.getDdName()).append(' ')
					.append(ref.getFileLineNo()).append(':').append(ref.getstartColumnNo()).append(';');
		}
		return text.toString();
	}

	@Test
	void sourceInformationOfAFileAndOfContent() {
		String dir = folder("/scan-one", "hello.cbl", HELLO);
		IScanInformation info = scan.getSourceInformation(session, dir + "/hello.cbl");
		assertEquals("hello.cbl", info.getName());
		assertEquals("cbl", info.getExtension());
		assertEquals("COB", info.getLanguageCd());
		assertEquals("MAIN", info.getFileTypeCd());
		assertEquals("HELLO", info.getLogicalName());
		assertEquals("16", info.getRecordCount());
		assertEquals("1", info.getBlankLines());
		assertEquals("2", info.getCommentLines());
		assertEquals("13", info.getNonCommentLines());
		// The division figures are record numbers: IDENTIFICATION is on 1, DATA on 5 and PROCEDURE
		// on 9.
		assertEquals("1", info.getIdentificationDivision());
		assertEquals("5", info.getDataDivision());
		assertEquals("9", info.getProcedureDivision());
		// Only "COPY ERRMSG OF MYLIB" names a library, so only that reference has a ddName.
		assertEquals("COPY CUSTREC null 7:17;COPY ERRMSG MYLIB 14:17;", references(info.getReferences()));
		assertArrayEquals(new String[] { "CUSTREC", "ERRMSG" }, info.getReferencesIncl().get("COPY"));
		assertEquals("2", info.getExecCICS());
		List<IScanInformationCicsMap> maps = info.getCicsMaps();
		assertEquals(2, maps.size());
		assertEquals("SET1", maps.get(0).getMapSet());
		assertEquals("SEND MAP1", maps.get(0).getMaps().get(0).getMapType() + " " + maps.get(0).getMaps().get(0).getMap());
		// RECEIVE names no MAPSET, so the map name MAP2 serves as the mapset, following the CICS
		// default.
		assertEquals("MAP2", maps.get(1).getMapSet());
		assertEquals("RECEIVE", maps.get(1).getMaps().get(0).getMapType());
		assertArrayEquals(new String[] { "SUBPGM" }, info.getControlTransfersLink());
		assertEquals(64, info.getFileHash().length());

		// Text posted directly gives the same hash and references as the stored file, and a null
		// name because no file is involved.
		IScanInformationFromContent posted = scan.listSourceInfoFromContent(session, HELLO);
		assertEquals("COB", posted.getLanguageCd());
		assertEquals("16", posted.getRecordCount());
		assertEquals("2", posted.getCommentLines());
		assertEquals(info.getFileHash(), posted.getFileHash());
		assertEquals(references(info.getReferences()), references(posted.getReferences()));
		assertNull(posted.getName());

		// A PDS member is named by its member name and hashes like the same text in a Unix file.
		IScanInformation member = scan.getSourceInformation(session, pds("IBMUSER.SCAN.ONE", "HELLO", HELLO) + "(HELLO)");
		assertEquals("HELLO COB 16 2", member.getName() + " " + member.getLanguageCd() + " " + member.getRecordCount() + " "
				+ member.getCommentLines());
		assertEquals(info.getFileHash(), member.getFileHash());
		assertEquals(references(info.getReferences()), references(member.getReferences()));
	}

	@Test
	void sourceContainerInformation() throws IOException {
		String dir = folder("/scan-many", "hello.cbl", HELLO, "custrec.cpy", "       01 CUSTREC.\n          05 ID PIC 9(5).\n",
				"run.jcl", "//RUN JOB (1)\n//* RUN IT\n//GO EXEC PGM=HELLO\n", "notes.txt", "plain words\n");
		List<IScanInformation> all = scan.getSourceContainerInfo(session, dir);
		// Container results come back sorted by name, so get(0) is custrec.cpy and get(3) is
		// run.jcl.
		assertEquals(List.of("custrec.cpy", "hello.cbl", "notes.txt", "run.jcl"), all.stream().map(IScanInformation::getName).toList());
		assertEquals("COB INCL", all.get(0).getLanguageCd() + " " + all.get(0).getFileTypeCd());
		assertEquals("UNKNOWN", all.get(2).getLanguageCd());
		assertEquals("JCL MAIN 1", all.get(3).getLanguageCd() + " " + all.get(3).getFileTypeCd() + " " + all.get(3).getCommentLines());
		assertArrayEquals(new String[] { "HELLO" }, all.get(3).getControlTransfersLink());

		List<IScanInformation> cobol = scan.getSourceContainerInfo(session, dir, "UTF-8", "*.cbl");
		assertEquals("hello.cbl 16", cobol.get(0).getName() + " " + cobol.get(0).getRecordCount());
		assertEquals(1, cobol.size());
		// An empty filter selects all four files, the same as no filter.
		assertEquals(4, scan.getSourceContainerInfo(session, dir, "").size());
		// "*.c*" matches custrec.cpy and hello.cbl. The stream returns the raw JSON array, one
		// element per file.
		try (InputStream in = scan.getSourceContainerInfoInputStream(session, dir, null, "*.c*")) {
			assertEquals(2, new JSONArray(new String(in.readAllBytes(), "UTF-8")).length());
		}
		try (InputStream in = scan.getSourceContainerInfoInputStream(session, dir)) {
			assertEquals(4, new JSONArray(new String(in.readAllBytes(), "UTF-8")).length());
		}

		String members = pds("IBMUSER.SCAN.MANY", "HELLO", HELLO, "CUSTREC", "       01 CUSTREC.\n");
		assertEquals(List.of("CUSTREC", "HELLO"),
				scan.getSourceContainerInfo(session, members).stream().map(IScanInformation::getName).toList());
		// The lowercase pattern "c*" still selects the member CUSTREC. The reduce concatenates the
		// results into one string, which works here because only one member matches.
		assertEquals("CUSTREC INCL", scan.getSourceContainerInfo(session, members, null, "c*").stream()
				.map(i -> i.getName() + " " + i.getFileTypeCd()).reduce("", String::concat));

		// A second server advertising API version 1.1.0 rejects container scans on the client
		// side. The finally block stops it even when an assertion fails.
		StandInServer old = StandIn.start("rseapi.version", "1.1.0");
		try {
			ISession oldSession = RSEAPI.authenticateService().login(old.baseUrl(), StandIn.USER, StandIn.PASSWORD.toCharArray());
			assertThrows(UnsupportedOperationException.class, () -> scan.getSourceContainerInfo(oldSession, "/"));
			assertThrows(UnsupportedOperationException.class, () -> scan.getSourceContainerInfoInputStream(oldSession, "/", "UTF-8"));
		} finally {
			old.stop();
		}
		// At version 1.1.1 container scans are allowed but the filter argument is not, so only the
		// filtered call throws.
		StandInServer unfiltered = StandIn.start("rseapi.version", "1.1.1");
		try {
			ISession oldSession = RSEAPI.authenticateService().login(unfiltered.baseUrl(), StandIn.USER, StandIn.PASSWORD.toCharArray());
			assertEquals(0, scan.getSourceContainerInfo(oldSession, "/").size());
			assertThrows(UnsupportedOperationException.class, () -> scan.getSourceContainerInfo(oldSession, "/", null, "*.cbl"));
		} finally {
			unfiltered.stop();
		}
	}

	@Test
	void hostEncodingAndErrors() {
		String dir = folder("/scan-errors");
		// The file is stored converted to IBM-1047. Scanning it without naming that encoding
		// yields UNKNOWN, while naming it restores the COBOL result with both COPY references.
		files.changeContent(session, dir + "/ebcdic.cbl", true, null, HELLO, "IBM-1047");
		assertEquals("UNKNOWN", scan.getSourceInformation(session, dir + "/ebcdic.cbl").getLanguageCd());
		IScanInformation decoded = scan.getSourceInformation(session, dir + "/ebcdic.cbl", "IBM-1047");
		assertEquals("COB 2", decoded.getLanguageCd() + " " + decoded.getReferences().size());
		assertEquals("COB", scan.getSourceContainerInfo(session, dir, "IBM-1047").get(0).getLanguageCd());

		assertThrows(ResourceNotFoundException.class, () -> scan.getSourceInformation(session, dir + "/missing.cbl"));
		// Passing a folder where a single file is expected, or a file where a folder is expected,
		// gives BadRequestException; a missing path gives ResourceNotFoundException.
		assertThrows(BadRequestException.class, () -> scan.getSourceInformation(session, dir));
		assertThrows(ResourceNotFoundException.class, () -> scan.getSourceContainerInfo(session, dir + "/missing"));
		assertThrows(BadRequestException.class, () -> scan.getSourceContainerInfo(session, dir + "/ebcdic.cbl"));
		assertThrows(ResourceNotFoundException.class, () -> scan.getSourceInformation(session, "IBMUSER.SCAN.NONE(X)"));
		// A null path or null content is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> scan.getSourceInformation(session, null));
		assertThrows(IllegalArgumentException.class, () -> scan.listSourceInfoFromContent(session, null));
	}
}
