/*
 * Exercises the MVS data set service on the server that StandIn.login() connects to: creating and
 * allocating data sets, listing names, details and members with offsets and start names, reading
 * and writing records with ETags and encodings, single and directory transfers, copy, rename,
 * migrate and recall, locks, file mappings, searches, and which exception each failure gives. Each
 * test works under its own qualifier such as IBMUSER.J21, which the patterns in its asserts
 * select, so its counts, totals and orders depend only on what it created.
 */
package com.ibm.zexplorer.rseapi.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.zexplorer.rseapi.sdk.exceptions.BadRequestException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.LocalizedIOException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.model.IFoundInMVS;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSContent;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetDetailListing;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetName;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetNameListing;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSLockInfoItem;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMappings;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberInfoListing;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSMemberListing;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSSearchResult;
import com.ibm.zexplorer.rseapi.sdk.model.IRawContent;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInfo;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.MVSDatasetProperties;
import com.ibm.zexplorer.rseapi.sdk.model.MVSDatasetProperties.Type;
import com.ibm.zexplorer.rseapi.sdk.model.TransferModeOption;
import com.ibm.zexplorer.rseapi.sdk.model.TransferResult;
import com.ibm.zexplorer.rseapi.sdk.model.TransferTruncateOption;
import com.ibm.zexplorer.rseapi.sdk.services.IMVSDatasetsService;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs J19-J27: MVS data sets, members, content, transfers, locks, mappings and searches.
 */
class DatasetsTest {

	/**
	 * Held per test instance, as JUnit makes one instance for each test method.
	 */
	private final IMVSDatasetsService mvs = RSEAPI.mvsDatasetService();
	private final ISession session = StandIn.login();

	/**
	 * Gives only the name and type, leaving the other attributes to their defaults; a default SEQ
	 * lists with record length 80.
	 */
	private void create(String name, Type type) {
		mvs.createDataset(session, new MVSDatasetProperties(name, type));
	}

	/**
	 * Keeps the server's order, which the asserts below treat as sorted by name.
	 */
	private List<String> names(String pattern) {
		return mvs.listDatasetNames(session, pattern).stream().map(IMVSDatasetName::getName).toList();
	}

	private static InputStream in(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads the whole stream and closes it, so each content object is read once.
	 */
	private static byte[] bytes(IRawContent content) throws IOException {
		try (InputStream in = content.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	void createAllocateLikeAndDelete() {
		create("IBMUSER.J19.PDS", Type.PDS);
		MVSDatasetProperties seq = new MVSDatasetProperties("IBMUSER.J19.SEQ", Type.SEQ);
		seq.setRecordFormat("FBA");
		seq.setRecordLength(133);
		mvs.createDataset(session, seq);
		// The override sets only primary; the rest comes from the model, so LIKE has FBA and 133
		// from SEQ, primary 10 and secondary 100, and block size 27930, which is 210 records of
		// 133 bytes.
		MVSDatasetProperties override = new MVSDatasetProperties();
		override.setPrimary(10L);
		mvs.allocateLike(session, "IBMUSER.J19.SEQ", "IBMUSER.J19.LIKE", override);

		IMVSDatasetInfo like = mvs.listDatasetsInfo(session, "IBMUSER.J19.LIKE").get(0);
		assertEquals("PS", like.getDataSetOrganization());
		assertEquals("FBA", like.getRecordFormat());
		assertEquals(133, like.getRecordLength());
		assertEquals(27930, like.getBlockSize());
		assertEquals(10, like.getPrimary());
		assertEquals(100, like.getSecondary());
		IMVSDatasetInfo pds = mvs.listDatasetsInfo(session, "IBMUSER.J19.PDS").get(0);
		// A PDS lists as organisation PO with dsnType PDS, while a PDSE lists as LIBRARY.
		assertEquals("PO", pds.getDataSetOrganization());
		assertEquals("PDS", pds.getDsnType());

		mvs.createDatasetMember(session, "IBMUSER.J19.PDS(MEM)");
		// Deleting the only member leaves the PDS with an empty member list, not an error.
		mvs.delete(session, "IBMUSER.J19.PDS(MEM)");
		assertEquals(List.of(), mvs.listMembers(session, "IBMUSER.J19.PDS"));
		mvs.delete(session, "IBMUSER.J19.PDS");
		// Deleting the PDS removes it, leaving only the two sequential data sets.
		assertEquals(List.of("IBMUSER.J19.LIKE", "IBMUSER.J19.SEQ"), names("IBMUSER.J19.*"));
	}

	@Test
	void listNamesAndInfoByPattern() {
		for (int i = 1; i <= 5; i++) {
			create("IBMUSER.J20.D" + i, Type.SEQ);
		}
		create("IBMUSER.J20.SUB.PDS", Type.PDSE);
		// One * matches a single qualifier, so SUB.PDS is not counted; ** spans qualifiers and
		// only SUB.PDS ends in S; % matches one character.
		assertEquals(5, names("IBMUSER.J20.*").size());
		assertEquals(List.of("IBMUSER.J20.SUB.PDS"), names("IBMUSER.J20.**S"));
		assertEquals(List.of("IBMUSER.J20.D1", "IBMUSER.J20.D2"), names("IBMUSER.J20.D%").subList(0, 2));

		// Offset 1 and count 2 give D2 and D3; the range offset echoes 1 while the total counts
		// all five matches.
		IMVSDatasetNameListing byOffset = mvs.listDatasetNames(session, "IBMUSER.J20.D*", 1, 2);
		assertEquals("IBMUSER.J20.D2", byOffset.getItems()[0].getName());
		assertEquals(2, byOffset.getItems().length);
		assertEquals(1, byOffset.getRangeOffset());
		assertEquals(5, byOffset.getResultTotal());
		// Starting at D4 leaves D4 and D5, so two items; the range offset 3 is D4's zero-based
		// place among D1 to D5.
		IMVSDatasetNameListing byName = mvs.listDatasetNames(session, "IBMUSER.J20.D*", "IBMUSER.J20.D4", 10);
		assertEquals(2, byName.getItems().length);
		assertEquals(3, byName.getRangeOffset());

		// ** also takes SUB.PDS, giving six, with the PDSE sorting last.
		List<IMVSDatasetInfo> infos = mvs.listDatasetsInfo(session, "IBMUSER.J20.**");
		assertEquals(6, infos.size());
		assertEquals("LIBRARY", infos.get(5).getDsnType());
		assertEquals(80, infos.get(0).getRecordLength());
		// Only the requested attribute is filled in; the others stay null.
		IMVSDatasetInfo only = mvs.listDatasetsInfo(session, "IBMUSER.J20.D1", List.of("recordLength")).get(0);
		assertEquals(80, only.getRecordLength());
		assertNull(only.getRecordFormat());

		// Offset 4 with count 5 runs past the end, leaving only D5 and SUB.PDS from six.
		IMVSDatasetDetailListing page = mvs.listDatasetsInfo(session, "IBMUSER.J20.**", 4, 5);
		assertEquals("IBMUSER.J20.D5", page.getItems()[0].getName());
		assertEquals(2, page.getItems().length);
		assertEquals(6, page.getResultTotal());
		page = mvs.listDatasetsInfo(session, "IBMUSER.J20.**", "IBMUSER.J20.D2", 1);
		assertEquals("IBMUSER.J20.D2", page.getItems()[0].getName());
		assertEquals(1, page.getRangeOffset());
		// Count -1 takes the rest from offset 5; a number attribute not requested comes back as
		// -1, while text attributes come back null.
		page = mvs.listDatasetsInfo(session, "IBMUSER.J20.**", List.of("dsnType"), 5, -1);
		assertEquals("LIBRARY", page.getItems()[0].getDsnType());
		assertEquals(-1, page.getItems()[0].getRecordLength());
		// The start name need not exist: the listing begins at the first name at or after it.
		page = mvs.listDatasetsInfo(session, "IBMUSER.J20.**", List.of("dsnType"), "IBMUSER.J20.S", 1);
		assertEquals("IBMUSER.J20.SUB.PDS", page.getItems()[0].getName());
	}

	@Test
	void createAndListMembers() {
		create("IBMUSER.J21.PDS", Type.PDS);
		for (String member : List.of("ONE", "TWO", "THREE")) {
			mvs.createDatasetMember(session, "IBMUSER.J21.PDS(" + member + ")");
		}
		// TWO is written with two lines, which its line count shows below.
		mvs.updateContent(session, "IBMUSER.J21.PDS(TWO)", "A\nB\n");
		assertEquals(List.of("ONE", "THREE", "TWO"), mvs.listMembers(session, "IBMUSER.J21.PDS"));
		assertEquals(List.of("ONE", "THREE", "TWO"), mvs.listMembers(session, "IBMUSER.J21.PDS", true));
		// Members list by name, ONE, THREE, TWO, so offset 1 with count 1 gives THREE.
		IMVSMemberListing page = mvs.listMembers(session, "IBMUSER.J21.PDS", false, 1, 1);
		assertArrayEquals(new String[] { "THREE" }, page.getItems());
		assertEquals(3, page.getResultTotal());
		// "TH" names no member, so the page starts at THREE, offset 1.
		page = mvs.listMembers(session, "IBMUSER.J21.PDS", false, "TH", 5);
		assertArrayEquals(new String[] { "THREE", "TWO" }, page.getItems());
		assertEquals(1, page.getRangeOffset());

		// T* selects THREE and TWO; the null last argument gives every attribute, and the later
		// call with lineCount alone leaves revision null.
		List<IMVSMemberInfo> infos = mvs.listPDSMemberInfo(session, "IBMUSER.J21.PDS", List.of("T*"), null);
		assertEquals(2, infos.size());
		IMVSMemberInfo two = infos.get(1);
		assertEquals("TWO", two.getMemberName());
		assertEquals(2, two.getLineCount());
		assertEquals("01.01", two.getRevision());
		assertEquals(StandIn.USER, two.getLastModifiedBy());
		IMVSMemberInfoListing infoPage = mvs.listPDSMemberInfo(session, "IBMUSER.J21.PDS", null,
				List.of("lineCount"), 2, 1);
		assertEquals("TWO", infoPage.getItems()[0].getMemberName());
		assertNull(infoPage.getItems()[0].getRevision());
		assertEquals(3, infoPage.getResultTotal());
		// "P" falls between ONE and THREE, so with count -1 the page holds the last two members.
		infoPage = mvs.listPDSMemberInfo(session, "IBMUSER.J21.PDS", null, null, "P", -1);
		assertEquals(2, infoPage.getItems().length);

		// Creating an existing member fails on the server, while a name with no member part is
		// refused with IllegalArgumentException.
		assertThrows(InvalidResponseException.class, () -> mvs.createDatasetMember(session, "IBMUSER.J21.PDS(ONE)"));
		assertThrows(IllegalArgumentException.class, () -> mvs.createDatasetMember(session, "IBMUSER.J21.PDS"));
	}

	@Test
	void readAndUpdateContent() {
		create("IBMUSER.J22.SEQ", Type.SEQ);
		mvs.updateContent(session, "IBMUSER.J22.SEQ", "ONE\nTWO\nTHREE\nFOUR\n");
		// The second flag asks for an ETag, which the call with it false lacks, and the first asks
		// for a scan, left null here; a null encoding uses the default.
		IMVSContent all = mvs.getMVSContent(session, "IBMUSER.J22.SEQ", false, true, null);
		assertEquals("ONE\nTWO\nTHREE\nFOUR\n", all.getRecords());
		String etag = all.getETag();
		assertNotNull(etag);
		assertNull(all.getScan());
		// A head request gives the same ETag as the content read.
		assertEquals(etag, mvs.headerDatasetContent(session, "IBMUSER.J22.SEQ").getHeaderString("etag"));
		assertNull(mvs.getMVSContent(session, "IBMUSER.J22.SEQ", false, false, null).getETag());

		// Records are counted from 0: start 1 and count 2 give TWO and THREE, and count -1 reads
		// to the end.
		assertEquals("TWO\nTHREE\n", mvs.getMVSContent(session, "IBMUSER.J22.SEQ", null, 1, 2).getRecords());
		assertEquals("THREE\nFOUR\n", mvs.getMVSContent(session, "IBMUSER.J22.SEQ", null, 2, -1).getRecords());
		assertEquals("ONE\nTWO\n", mvs.getMVSContentFrom(session, "IBMUSER.J22.SEQ", null, 0, 2).getRecords());
		assertEquals("FOUR\n", mvs.getMVSContentFrom(session, "IBMUSER.J22.SEQ", "IBM-1047", 3, -1).getRecords());

		// Text written and read back in IBM-037 keeps the cent sign, and the write gives the data
		// set a new ETag.
		mvs.updateContent(session, "IBMUSER.J22.SEQ", "¢ CENTS\n", "IBM-037");
		assertEquals("¢ CENTS\n", mvs.getMVSContent(session, "IBMUSER.J22.SEQ", false, false, "IBM-037").getRecords());
		assertFalse(etag.equals(mvs.headerDatasetContent(session, "IBMUSER.J22.SEQ").getHeaderString("etag")));

		// The scan finds the language COB and the copybook CUSTREC named by the COPY line.
		mvs.updateContent(session, "IBMUSER.J22.SEQ", "       IDENTIFICATION DIVISION.\n       COPY CUSTREC.\n");
		IScanInfo scan = mvs.getMVSContent(session, "IBMUSER.J22.SEQ", true, false, null).getScan();
		assertEquals("IBMUSER.J22.SEQ COB CUSTREC", scan.getName() + " " + scan.getLanguageCd() + " " + scan.getReferences().get(0).getName());
	}

	/**
	 * Text round trips through encodings, and binary bytes round trip unchanged; ETags guard the
	 * later uploads.
	 */
	@Test
	@SuppressWarnings("deprecation")
	void uploadAndDownload() throws IOException {
		create("IBMUSER.J23.SEQ", Type.SEQ);
		String text = "héllo\nworld\n";
		mvs.upload(session, "IBMUSER.J23.SEQ", in(text));
		// With the second flag false the stored bytes come back as they are, equal to the text
		// encoded in IBM-1047.
		IRawContent download = mvs.download(session, "IBMUSER.J23.SEQ", true);
		assertEquals(text, new String(bytes(download), StandardCharsets.UTF_8));
		assertArrayEquals(text.getBytes(Charset.forName("IBM-1047")),
				bytes(mvs.download(session, "IBMUSER.J23.SEQ", true, false)));
		String etag = download.getETag();
		assertNotNull(etag);

		// An upload whose ETag does not match is rejected; the next one, with the real ETag, is
		// accepted.
		assertThrows(InvalidResponseException.class, () -> mvs.upload(session, "IBMUSER.J23.SEQ", in("x"), false, "0"));
		mvs.upload(session, "IBMUSER.J23.SEQ", in("¢\n"), "IBM-037", etag);
		assertEquals("¢\n", new String(bytes(mvs.download(session, "IBMUSER.J23.SEQ", "IBM-037", false)),
				StandardCharsets.UTF_8));
		assertArrayEquals(new byte[] { 0x4A, 0x15 }, bytes(mvs.download(session, "IBMUSER.J23.SEQ", null, false)));

		create("IBMUSER.J23.PDS", Type.PDSE);
		// Every byte value from 0 to 255, so any change made in transfer would show.
		byte[] binary = new byte[256];
		for (int i = 0; i < binary.length; i++) {
			binary[i] = (byte) i;
		}
		mvs.upload(session, "IBMUSER.J23.PDS(BIN)", new ByteArrayInputStream(binary), true);
		assertArrayEquals(binary, bytes(mvs.download(session, "IBMUSER.J23.PDS(BIN)", true, false)));
		// The single byte is read as ISO-8859-1 and stored in IBM-1047; downloading with the same
		// pair returns it, with the record's newline added.
		mvs.upload(session, "IBMUSER.J23.PDS(LATIN)", new ByteArrayInputStream(new byte[] { (byte) 0xE9 }), false, "IBM-1047", "ISO-8859-1", null);
		IRawContent latin = mvs.download(session, "IBMUSER.J23.PDS(LATIN)", false, "IBM-1047", "ISO-8859-1", true);
		assertEquals("é\n", new String(bytes(latin), StandardCharsets.ISO_8859_1));
		// Reuses the ETag from the download just made, which is still current as nothing has
		// written since.
		mvs.upload(session, "IBMUSER.J23.PDS(LATIN)", in("x"), false, latin.getETag());
		assertEquals("x\n", mvs.getMVSContent(session, "IBMUSER.J23.PDS(LATIN)", false, false, null).getRecords());
	}

	@Test
	void uploadDirectory(@TempDir Path dir) throws IOException {
		Path files = Files.createDirectories(dir.resolve("files"));
		Files.writeString(files.resolve("a.txt"), "ALPHA\n");
		Files.writeString(files.resolve("a.cbl"), "BETA\n");
		Files.writeString(files.resolve("1st report.txt"), "GAMMA\n");
		// Each file becomes a member: the extension is dropped, a.txt and a.cbl both give A so one
		// gets A00, and "1st report" becomes the eight-character #1STREPO; the set leaves open
		// which file got A.
		List<TransferResult> results = mvs.uploadDirectory(session, files.toString(), "IBMUSER.J23.UP");
		assertEquals(3, results.size());
		assertTrue(results.stream().allMatch(result -> result.getStatus() == 0));
		assertEquals(Set.of("IBMUSER.J23.UP(A)", "IBMUSER.J23.UP(A00)", "IBMUSER.J23.UP(#1STREPO)"),
				results.stream().map(TransferResult::getTarget).collect(Collectors.toSet()));
		assertEquals("GAMMA\n", mvs.getMVSContent(session, "IBMUSER.J23.UP(#1STREPO)", false, false, null).getRecords());
		// The target did not exist before; the upload created it, and it lists as LIBRARY.
		assertEquals("LIBRARY", mvs.listDatasetsInfo(session, "IBMUSER.J23.UP").get(0).getDsnType());

		Path longer = Files.createDirectories(dir.resolve("long"));
		// The 90-character line is longer than the 80-byte record, so this file is refused with
		// status -1.
		Files.writeString(longer.resolve("wide.txt"), "X".repeat(90) + "\n");
		TransferResult refused = mvs.uploadDirectory(session, longer.toString(), "IBMUSER.J23.UP").get(0);
		assertEquals(-1, refused.getStatus());
		assertTrue(refused.getMessage().startsWith("CRRZR7006E"));
		// FORCE_TRUNCATED keeps the first 80 characters and succeeds, with a warning message.
		TransferResult forced = mvs.uploadDirectory(session, longer.toString(), "IBMUSER.J23.UP", "IBM-1047",
				TransferTruncateOption.FORCE_TRUNCATED).get(0);
		assertEquals(0, forced.getStatus());
		assertTrue(forced.getMessage().startsWith("CRRZR7007W"));
		assertEquals("X".repeat(80) + "\n", mvs.getMVSContent(session, "IBMUSER.J23.UP(WIDE)", false, false, null)
				.getRecords());

		byte[] binary = { 0, 1, 2, (byte) 0xFF };
		// 0xFF is never valid UTF-8, so reading the file as UTF-8 fails for that file.
		Files.write(longer.resolve("wide.txt"), binary);
		results = mvs.uploadDirectory(session, longer.toString(), "IBMUSER.J23.UP", "IBM-1047", "UTF-8");
		assertTrue(results.get(0).getMessage().startsWith("CRRZR7008E"));
		// An unknown charset fails the file with status -1 and its name as the message.
		results = mvs.uploadDirectory(session, longer.toString(), "IBMUSER.J23.UP", "IBM-1047", "NO-SUCH-CHARSET");
		assertEquals("-1 NO-SUCH-CHARSET", results.get(0).getStatus() + " " + results.get(0).getMessage());
		// Binary mode makes a new target with record format VB and keeps the bytes unchanged.
		results = mvs.uploadDirectory(session, longer.toString(), "IBMUSER.J23.BIN", TransferModeOption.BINARY);
		assertEquals(0, results.get(0).getStatus());
		assertArrayEquals(binary, bytes(mvs.download(session, "IBMUSER.J23.BIN(WIDE)", true, false)));
		assertEquals("VB", mvs.listDatasetsInfo(session, "IBMUSER.J23.BIN").get(0).getRecordFormat());

		// A missing local directory throws, instead of giving per-file results.
		LocalizedIOException missing = assertThrows(LocalizedIOException.class,
				() -> mvs.uploadDirectory(session, dir.resolve("none").toString(), "IBMUSER.J23.UP"));
		assertEquals("CRRZR7002E", missing.getMessageId());
	}

	@Test
	void copyRenameMigrateAndRecall() {
		create("IBMUSER.J24.PDS", Type.PDS);
		// Writing content to a member name that does not exist yet creates it.
		mvs.updateContent(session, "IBMUSER.J24.PDS(SRC)", "COPIED\n");
		// Copying a member adds DST; copying the whole PDS then brings both members.
		mvs.copy(session, "IBMUSER.J24.PDS(SRC)", "IBMUSER.J24.PDS(DST)");
		mvs.copy(session, "IBMUSER.J24.PDS", "IBMUSER.J24.COPY");
		assertEquals(List.of("DST", "SRC"), mvs.listMembers(session, "IBMUSER.J24.COPY"));
		// The member is renamed first, then its data set, and its content moves with them.
		mvs.rename(session, "IBMUSER.J24.COPY(DST)", "IBMUSER.J24.COPY(NEW)");
		mvs.rename(session, "IBMUSER.J24.COPY", "IBMUSER.J24.MOVED");
		assertEquals("COPIED\n", mvs.getMVSContent(session, "IBMUSER.J24.MOVED(NEW)", false, false, null).getRecords());
		assertEquals(List.of("IBMUSER.J24.MOVED", "IBMUSER.J24.PDS"), names("IBMUSER.J24.*"));

		// The migrated flag shows in both the name and the detail listings, and recall clears it.
		mvs.migrate(session, "IBMUSER.J24.MOVED");
		assertTrue(mvs.listDatasetNames(session, "IBMUSER.J24.MOVED").get(0).isMigrated());
		assertTrue(mvs.listDatasetsInfo(session, "IBMUSER.J24.MOVED").get(0).isMigrated());
		mvs.recall(session, "IBMUSER.J24.MOVED");
		assertFalse(mvs.listDatasetNames(session, "IBMUSER.J24.MOVED").get(0).isMigrated());
	}

	@Test
	void lockAndUnlock() {
		create("IBMUSER.J25.PDS", Type.PDS);
		mvs.createDatasetMember(session, "IBMUSER.J25.PDS(MEM)");
		// The lock owner shows in the owner query, in the data set's lock list and in the member's
		// details.
		mvs.lock(session, "IBMUSER.J25.PDS(MEM)");
		assertEquals(StandIn.USER, mvs.getLockOwner(session, "IBMUSER.J25.PDS(MEM)").getLockOwner());
		IMVSLockInfoItem[] locks = mvs.getLockInfoAll(session, "IBMUSER.J25.PDS").getLockInfo();
		assertEquals(1, locks.length);
		assertEquals(StandIn.USER, locks[0].getUserID());
		assertEquals(StandIn.USER, locks[0].getJobName());
		assertEquals("MEM", locks[0].getMember());
		assertNotNull(locks[0].getASID());
		assertEquals(StandIn.USER, mvs.listPDSMemberInfo(session, "IBMUSER.J25.PDS", null, null).get(0).getLockOwner());

		mvs.unlock(session, "IBMUSER.J25.PDS(MEM)");
		// After unlocking, the owner is null and the lock list is empty rather than null.
		assertNull(mvs.getLockOwner(session, "IBMUSER.J25.PDS(MEM)").getLockOwner());
		assertEquals(0, mvs.getLockInfoAll(session, "IBMUSER.J25.PDS").getLockInfo().length);
	}

	@Test
	void fileSystemMappings() {
		IMVSMappings mappings = mvs.getFSMapping(session);
		assertTrue(Arrays.stream(mappings.getMappings()).anyMatch(m -> "cbl".equals(m.getExtension())));
		// Only checks that the head request does not throw.
		mvs.headerFSMapping(session);
		create("IBMUSER.J26.COBOL", Type.PDS);
		// The listing of IBMUSER.J26.COBOL carries the cbl mapping with text transfer.
		IMVSMemberListing listing = mvs.listMembers(session, "IBMUSER.J26.COBOL", true, 0, -1);
		assertEquals("cbl", listing.getMapping().getExtension());
		assertEquals("text", listing.getMapping().getTransfer());
	}

	@Test
	void searchMembersAndDatasets() {
		create("IBMUSER.J27.PDS", Type.PDS);
		mvs.updateContent(session, "IBMUSER.J27.PDS(M1)", "FIRST\nA NEEDLE HERE\nneedle again\n");
		mvs.updateContent(session, "IBMUSER.J27.PDS(X1)", "NEEDLE\n");
		create("IBMUSER.J27.SEQ", Type.SEQ);
		mvs.updateContent(session, "IBMUSER.J27.SEQ", "HAY\nNEEDLE 42\n");

		IFoundInMVS[] found = mvs.searchPDSMember(session, "IBMUSER.J27.*", "M*", "NEEDLE", false, false, false, 10)
				.getFound();
		assertEquals(1, found.length);
		assertEquals("M1", found[0].getMember());
		assertEquals(2, found[0].getMatches()[0].getLine());
		assertEquals(3, found[0].getMatches()[1].getLine());
		found = mvs.searchPDSMember(session, new String[] { "IBMUSER.J27.PDS" }, "M.", "needle", true, false, true, 10)
				.getFound();
		assertEquals("needle again", found[0].getMatches()[0].getText());

		// A null member pattern; the SEQ match is on its second line.
		IMVSSearchResult seq = mvs.searchSEQ(session, "IBMUSER.J27.**", null, "NEEDLE", false, false, true, 10);
		assertEquals("IBMUSER.J27.SEQ", seq.getFound()[0].getDataset());
		assertEquals(2, seq.getFound()[0].getMatches()[0].getLine());
		// Two data set patterns, filtered to names ending in SEQ, with a regular expression that
		// matches "NEEDLE 42".
		seq = mvs.searchSEQ(session, new String[] { "IBMUSER.J27.*", "IBMUSER.J26.*" }, "**.SEQ", "NEEDLE \\d+",
				false, true, true, false, false, 10);
		assertEquals("NEEDLE 42", seq.getFound()[0].getMatches()[0].getText());

		create("IBMUSER.J27.COBOL", Type.PDS);
		// *.*.PDS takes only IBMUSER.J27.PDS, leaving COBOL and SEQ out.
		found = mvs.searchPDS(session, "IBMUSER.J27.*", "*.*.PDS", false, 10).getFound();
		assertEquals(1, found.length);
		assertEquals("IBMUSER.J27.PDS", found[0].getDataset());
		// With the first flag true ".*J27.*" is read as a regular expression and matches both the
		// PDS and the COBOL data set.
		assertEquals(2, mvs.searchPDS(session, new String[] { "IBMUSER.J27.P*", "IBMUSER.J27.C*" }, ".*J27.*", true,
				false, false, 10).getFound().length);
		// A blank entry in the pattern array is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> mvs.searchPDS(session, new String[] { "IBMUSER.J27.*", " " }, null, false, false, false, 10));
	}

	@Test
	void errorPaths(@TempDir Path dir) throws IOException {
		create("IBMUSER.ERR.SEQ", Type.SEQ);
		// Creating an existing data set fails, and a qualifier starting with a digit is a bad
		// request.
		assertThrows(InvalidResponseException.class, () -> create("IBMUSER.ERR.SEQ", Type.SEQ));
		assertThrows(BadRequestException.class, () -> create("IBMUSER.1BAD", Type.SEQ));
		// Listing members of a missing data set is not found; of a sequential one it is a bad
		// request.
		assertThrows(ResourceNotFoundException.class, () -> mvs.listMembers(session, "IBMUSER.ERR.NONE"));
		assertThrows(BadRequestException.class, () -> mvs.listMembers(session, "IBMUSER.ERR.SEQ"));
		assertThrows(ResourceNotFoundException.class, () -> mvs.delete(session, "IBMUSER.ERR.NONE"));
		// A detail listing of a name that matches nothing gives an empty list, not an exception.
		assertTrue(mvs.listDatasetsInfo(session, "IBMUSER.ERR.NONE").isEmpty());
		assertThrows(IllegalArgumentException.class, () -> mvs.listDatasetNames(session, "IBMUSER.**", " ", 1));

		create("IBMUSER.ERR.PDS", Type.PDS);
		// A missing member is not found for both the content read and the head request.
		assertThrows(ResourceNotFoundException.class,
				() -> mvs.getMVSContent(session, "IBMUSER.ERR.PDS(NONE)", false, false, null));
		assertThrows(ResourceNotFoundException.class, () -> mvs.headerDatasetContent(session, "IBMUSER.ERR.PDS(NONE)"));
		// Writing to a PDS with no member part is a bad request; to a member of a missing data set
		// it is not found.
		assertThrows(BadRequestException.class, () -> mvs.updateContent(session, "IBMUSER.ERR.PDS", "X"));
		assertThrows(ResourceNotFoundException.class, () -> mvs.updateContent(session, "IBMUSER.ERR.NONE(X)", "X"));

		Files.writeString(dir.resolve("a.txt"), "A\n");
		// A sequential target throws with its own message id, and a migrated PDS with another,
		// instead of giving per-file results.
		LocalizedIOException notPds = assertThrows(LocalizedIOException.class,
				() -> mvs.uploadDirectory(session, dir.toString(), "IBMUSER.ERR.SEQ"));
		assertEquals("CRRZR7004E", notPds.getMessageId());
		mvs.migrate(session, "IBMUSER.ERR.PDS");
		LocalizedIOException migrated = assertThrows(LocalizedIOException.class,
				() -> mvs.uploadDirectory(session, dir.toString(), "IBMUSER.ERR.PDS"));
		assertEquals("CRRZR7003E", migrated.getMessageId());
	}
}
