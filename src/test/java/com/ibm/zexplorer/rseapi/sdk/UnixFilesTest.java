/*
 * Drives the SDK's UNIX-file operations against the shared StandIn server, preparing input by
 * writing straight to the server's disk through unixPath and then checking the result through the
 * service. Each test makes its own folder under /u, so tests never see each other's files. Helpers
 * build those folders, read raw downloads into byte arrays and pick a listing entry by its path.
 * Round trips compare text or bytes, and the IBM1047 charset gives the expected bytes after
 * conversions. The last tests cover missing paths, null arguments, and a server reporting an older
 * version, where some calls are refused before any request is made.
 */
package com.ibm.zexplorer.rseapi.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.model.IFoundInFile;
import com.ibm.zexplorer.rseapi.sdk.model.IMatchInUnixFile;
import com.ibm.zexplorer.rseapi.sdk.model.IRawContent;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInfo;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFile;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFileContent;
import com.ibm.zexplorer.rseapi.sdk.services.IUnixFilesService;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Jobs J10-J18: UNIX files, their content, encodings, permissions, links, searches and archives.
 */
class UnixFilesTest {

	/**
	 * Gives the expected stored bytes whenever content is converted to this encoding; if the JVM
	 * lacks the charset, forName throws and class initialization fails.
	 */
	private static final Charset IBM1047 = Charset.forName("IBM-1047");

	private final IUnixFilesService files = RSEAPI.unixFilesService();
	/**
	 * JUnit creates a new instance for each test method by default, so each test logs in once and
	 * gets its own token.
	 */
	private final ISession session = StandIn.login();

	/** Makes the folder /u/name on the stand-in's disk with the given files (name, text pairs). */
	private static String folder(String name, String... namesAndTexts) throws IOException {
		// unixPath maps the server path onto the server's local root; createDirectories does not
		// fail if the folder already exists.
		Path dir = Files.createDirectories(StandIn.server().unixPath("/u/" + name));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			// Arguments are read as pairs, so an odd count makes the last name fail with
			// ArrayIndexOutOfBoundsException. writeString writes UTF-8, which the plain reads
			// below expect.
			Files.writeString(dir.resolve(namesAndTexts[i]), namesAndTexts[i + 1]);
		}
		return "/u/" + name;
	}

	private static byte[] bytes(IRawContent raw) throws IOException {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = raw.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private IUnixFile named(List<IUnixFile> listing, String name) {
		// Listing names are full paths, as the callers pass dir + "/a.txt". orElseThrow raises
		// NoSuchElementException when no entry matches, which fails the test.
		return listing.stream().filter(f -> f.getName().equals(name)).findFirst().orElseThrow();
	}

	@Test
	void listExistsAndDetails() throws IOException {
		// a.txt holds 5 bytes and b.txt holds 2; the size checks below rely on these counts.
		String dir = folder("list", "a.txt", "hello", "b.txt", "hi");
		List<IUnixFile> all = files.list(session, dir);
		assertEquals(2, all.size());
		// exists compares full paths, so the bare name "a.txt" is not found.
		assertTrue(files.exists(all, dir + "/a.txt"));
		assertFalse(files.exists(all, "a.txt"));
		IUnixFile a = named(all, dir + "/a.txt");
		assertEquals("file", a.getType());
		assertEquals(5, a.getSize());
		assertNotNull(a.getLastModified());
		// Nine characters, three rwx triplets for owner, group and others.
		assertEquals(9, a.getPermissionsSymbolic().length());

		// Asking only for name and size leaves permissions out, which shows up as an empty string
		// and not null. Naming permissionsSymbolic gives the same value as the full listing.
		IUnixFile plain = named(files.list(session, dir, List.of("name", "size")), dir + "/a.txt");
		assertEquals(5, plain.getSize());
		assertEquals("", plain.getPermissionsSymbolic());
		assertEquals(a.getPermissionsSymbolic(), named(files.list(session, dir, List.of("name", "permissionsSymbolic")),
				dir + "/a.txt").getPermissionsSymbolic());

		IUnixFile b = files.getFileDetails(session, dir + "/b.txt");
		assertEquals(2, b.getSize());
		assertEquals("file", b.getType());
		assertEquals(a.getPermissionsSymbolic(), b.getPermissionsSymbolic());
		// getFileDetails also accepts a listed IUnixFile. Dividing by 1000 compares whole seconds,
		// so a difference in milliseconds between the two calls does not fail the test.
		assertEquals(a.getLastModified().getTime() / 1000, files.getFileDetails(session, a).getLastModified().getTime() / 1000);
		assertEquals("directory", files.getFileDetails(session, dir).getType());
	}

	@Test
	void createAndDelete() throws IOException {
		String dir = folder("create");
		// The permission string is applied as given, which the listing check below confirms for
		// the file.
		files.createFile(session, dir + "/new.txt", IUnixFilesService.TYPE_FILE, "rw-r-----");
		files.createFile(session, dir + "/sub", IUnixFilesService.TYPE_DIR, "rwxr-x---");
		List<IUnixFile> made = files.list(session, dir);
		assertEquals("rw-r-----", named(made, dir + "/new.txt").getPermissionsSymbolic());
		assertEquals("directory", named(made, dir + "/sub").getType());

		files.delete(session, dir + "/new.txt");
		files.delete(session, dir + "/sub");
		// The empty sub folder is deleted like a file, so the folder ends up empty.
		assertTrue(files.list(session, dir).isEmpty());
	}

	@Test
	void readAndChangeContent() throws IOException {
		String path = folder("content", "f.txt", "first") + "/f.txt";
		// With the last flag true the response carries an etag; with the middle flag false it has
		// no scan result.
		IUnixFileContent content = files.getFileContent(session, path, false, false, true);
		assertEquals("first", content.getContent());
		assertNotNull(content.getEtag());
		assertNull(content.getScan());
		// The write is checked against the etag read above. After the content changes that etag no
		// longer matches, so a second write with it is refused with InvalidResponseException.
		files.changeContent(session, path, false, content.getEtag(), "second");
		assertEquals("second", files.getFileContent(session, path, false, false, false).getContent());
		assertThrows(InvalidResponseException.class,
				() -> files.changeContent(session, path, false, content.getEtag(), "third"));

		// A null etag writes without the check. With the flag true the text is converted to
		// IBM-1047, so the stored bytes equal the EBCDIC form, and a converted read with the same
		// encoding gives the text back.
		files.changeContent(session, path, true, null, "Grüße", "IBM-1047");
		assertArrayEquals("Grüße".getBytes(IBM1047), bytes(files.download(session, path, false, false)));
		assertEquals("Grüße", files.getFileContent(session, path, true, false, false, "IBM-1047").getContent());

		files.changeContent(session, path, false, null, "       IDENTIFICATION DIVISION.\n       COPY CUSTREC.\n");
		// With the middle flag true the scan reports the file name, COB as the language and
		// CUSTREC, named in the COPY line, as the first reference.
		IScanInfo scan = files.getFileContent(session, path, false, true, false).getScan();
		assertEquals("f.txt COB CUSTREC", scan.getName() + " " + scan.getLanguageCd() + " " + scan.getReferences().get(0).getName());
	}

	@Test
	void uploadAndDownloadBytes() throws IOException {
		String path = folder("raw") + "/data.bin";
		// An unconverted upload and download must return these bytes unchanged, the zero byte
		// included.
		byte[] data = { (byte) 0xC3, 0x28, (byte) 0xFF, 0, 'a' };
		files.upload(session, path, new ByteArrayInputStream(data), false, null);
		IRawContent raw = files.download(session, path, false, true);
		// The last download flag true returns an etag, which the next upload sends as its
		// precondition.
		assertNotNull(raw.getETag());
		assertArrayEquals(data, bytes(raw));

		byte[] latin = "Grüße".getBytes(StandardCharsets.ISO_8859_1);
		// "Grüße" is 5 characters and 5 bytes in both ISO8859-1 and IBM-1047. The server stores
		// the IBM-1047 bytes, and a converted download with the same two names gives the Latin-1
		// bytes again.
		files.upload(session, path, new ByteArrayInputStream(latin), true, raw.getETag(), "IBM-1047", "ISO8859-1");
		assertArrayEquals("Grüße".getBytes(IBM1047), bytes(files.download(session, path, false, false)));
		assertArrayEquals(latin, bytes(files.download(session, path, true, false, "IBM-1047", "ISO8859-1")));
	}

	@Test
	void renameAndCopy() throws IOException {
		String dir = folder("move", "a.txt", "text");
		// rename takes only the new name, not a path, so b.txt stays in the same folder; copy
		// takes full paths at both ends.
		files.rename(session, dir + "/a.txt", "b.txt");
		files.copy(session, dir + "/b.txt", dir + "/c.txt");
		List<IUnixFile> now = files.list(session, dir);
		assertFalse(files.exists(now, dir + "/a.txt"));
		assertTrue(files.exists(now, dir + "/b.txt"));
		assertEquals("text", files.getFileContent(session, dir + "/c.txt", false, false, false).getContent());
	}

	@Test
	void encodingTags() throws IOException {
		String path = folder("encoding", "f.txt", "Hello") + "/f.txt";
		// markEncoding only tags the file. getEncoding and the details both report the tag, and
		// after clearing it getEncoding returns an empty string.
		files.markEncoding(session, path, "ISO8859-1");
		assertEquals("ISO8859-1", files.getEncoding(session, path));
		assertEquals("ISO8859-1", files.getFileDetails(session, path).getEncoding());
		files.clearEncoding(session, path);
		assertEquals("", files.getEncoding(session, path));

		// convertEncoding rewrites the bytes: after UTF-8 to IBM-1047 the file holds EBCDIC
		// "Hello", which a converted read turns back into text, and converting back restores the
		// UTF-8 bytes.
		files.convertEncoding(session, path, "UTF-8", "IBM-1047");
		assertArrayEquals("Hello".getBytes(IBM1047), bytes(files.download(session, path, false, false)));
		assertEquals("Hello", files.getFileContent(session, path, true, false, false).getContent());
		files.convertEncoding(session, path, "IBM-1047", "UTF-8");
		assertArrayEquals("Hello".getBytes(StandardCharsets.UTF_8), bytes(files.download(session, path, false, false)));
	}

	@Test
	void permissionsAndLinks() throws IOException {
		String dir = folder("permissions", "f.txt", "x");
		String path = dir + "/f.txt";
		IUnixFile before = files.getFileDetails(session, path);
		// Owner and group are passed back unchanged so only the mode changes. The mode must be
		// symbolic: the octal form "750" is rejected with IllegalArgumentException.
		files.changePermissions(session, path, "rwxr-x---", before.getFileOwner(), before.getGroup());
		IUnixFile after = files.getFileDetails(session, path);
		assertEquals("rwxr-x---", after.getPermissionsSymbolic());
		assertEquals(before.getFileOwner(), after.getFileOwner());
		assertThrows(IllegalArgumentException.class,
				() -> files.changePermissions(session, path, "750", before.getFileOwner(), before.getGroup()));

		// The soft link lists as symlink and the hard link as a plain file. Writing through the
		// hard link changes the shared content, which a read through the soft link then shows.
		files.softLink(session, path, dir + "/soft");
		files.hardLink(session, path, dir + "/hard");
		List<IUnixFile> links = files.list(session, dir);
		assertEquals("symlink", named(links, dir + "/soft").getType());
		assertEquals("file", named(links, dir + "/hard").getType());
		files.changeContent(session, dir + "/hard", false, null, "y");
		assertEquals("y", files.getFileContent(session, dir + "/soft", false, false, false).getContent());
	}

	@Test
	void searchByNameAndContent() throws IOException {
		// Two of the three files contain the word in some letter case; three.log does not.
		String dir = folder("search", "one.txt", "alpha\nthe needle here\n", "two.txt", "Needle first\n", "three.log",
				"no match\n");
		// With every flag false, two.txt's "Needle" also matches, so two files are found. The test
		// expects one.txt to come first.
		IFoundInFile[] found = files.search(session, dir, "*", "needle", false, false, false, false).getFound();
		assertEquals(2, found.length);
		assertEquals(dir + "/one.txt", found[0].getPath());
		IMatchInUnixFile match = found[0].getMatches()[0];
		assertEquals(2, match.getLine());
		assertEquals("the needle here", match.getText());
		assertEquals(4, match.getStartOffset());
		assertEquals(10, match.getEndOffset());
		assertEquals(dir + "/two.txt", found[1].getPath());
	}

	@Test
	void searchOptions() throws IOException {
		String dir = folder("searchOptions", "a.txt", "Needle\n", "b.log", "needle neeedle\n");
		// With the last flag set only one file is found; only b.log contains the lowercase
		// "needle".
		assertEquals(1, files.search(session, dir, "*", "needle", false, false, false, true).getFound().length);
		// "*.LOG" finds b.log with the third flag false, and the next line expects nothing with it
		// true.
		assertEquals(dir + "/b.log", files.search(session, dir, "*.LOG", "needle", false, false, false, false).getFound()[0].getPath());
		assertEquals(0, files.search(session, dir, "*.LOG", "needle", false, false, true, false).getFound().length);
		// With the first two flags true, the patterns are regular expressions: "b\\..*" picks
		// b.log, and "ne+dle" matches both "needle" and "neeedle", giving two matches in that
		// file.
		assertEquals(2, files.search(session, dir, "b\\..*", "ne+dle", true, true, false, false).getFound()[0].getMatches().length);
	}

	@Test
	void archives() throws IOException {
		String dir = folder("archive");
		String archive = dir + "/a.zip";
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The zip is built in memory with one entry under dir/ and no separate folder entry, yet
		// the listing below still shows dir as a directory.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("dir/f.txt"));
			out.write("inside".getBytes(StandardCharsets.UTF_8));
		}
		// Uploaded unconverted so the archive bytes arrive intact.
		files.upload(session, archive, new ByteArrayInputStream(zip.toByteArray()), false, null);

		// An empty inner path lists the top level; existsInArchive takes paths relative to the
		// archive.
		List<IUnixFile> top = files.listArchive(session, archive, "");
		assertTrue(files.existsInArchive(top, archive, "dir"));
		assertEquals("directory", top.get(0).getType());
		assertTrue(files.existsInArchive(files.listArchive(session, archive, "dir"), archive, "dir/f.txt"));

		IUnixFileContent content = files.getArchiveFileContent(session, archive, "dir/f.txt", false, false, true);
		assertEquals("inside", content.getContent());
		// As with plain files, the etag from the read guards this write.
		files.changeArchiveFileContent(session, archive, "dir/f.txt", false, content.getEtag(), "changed");
		assertEquals("changed", files.getArchiveFileContent(session, archive, "dir/f.txt", false, false, false).getContent());

		// Export copies an entry out to a UNIX file and import copies a UNIX file into the archive
		// under a new name; both calls take the archive path with a trailing slash.
		files.exportFileArchive(session, archive + "/", "dir/f.txt", dir + "/out.txt");
		assertEquals("changed", files.getFileContent(session, dir + "/out.txt", false, false, false).getContent());
		files.importFileArchive(session, archive + "/", "dir/in.txt", dir + "/out.txt");
		files.createFileinArchive(session, archive, "dir/new.txt", IUnixFilesService.TYPE_FILE);
		files.deleteFileArcvhive(session, archive, "dir/f.txt");

		// After import, create and delete, dir holds in.txt and new.txt but no longer f.txt.
		List<IUnixFile> inDir = files.listArchive(session, archive, "dir");
		assertTrue(files.existsInArchive(inDir, archive, "dir/in.txt"));
		assertTrue(files.existsInArchive(inDir, archive, "dir/new.txt"));
		assertFalse(files.existsInArchive(inDir, archive, "dir/f.txt"));
		assertEquals("changed", files.getArchiveFileContent(session, archive, "dir/in.txt", false, false, false).getContent());
	}

	@Test
	void missingFilesAndArguments() {
		String missing = "/u/missing/none.txt";
		// Missing paths give ResourceNotFoundException, while a null session or path gives
		// IllegalArgumentException.
		assertThrows(ResourceNotFoundException.class, () -> files.list(session, missing));
		assertThrows(ResourceNotFoundException.class, () -> files.getFileContent(session, missing, false, false, false));
		assertThrows(ResourceNotFoundException.class, () -> files.delete(session, missing));
		assertThrows(IllegalArgumentException.class, () -> files.list(null, "/u"));
		assertThrows(IllegalArgumentException.class, () -> files.getFileContent(session, null, false, false, false));
		assertThrows(IllegalArgumentException.class, () -> files.delete(null, "/u"));
	}

	@Test
	void olderServersAreRefusedBeforeAnyRequest() {
		// The paths used here do not exist, so getting UnsupportedOperationException and not
		// ResourceNotFoundException shows that the version check runs before any request is sent.
		StandInServer old = StandIn.start("rseapi.version", "1.1.0");
		try {
			ISession oldSession = RSEAPI.authenticateService().login(old.baseUrl(), StandIn.USER, StandIn.PASSWORD.toCharArray());
			assertThrows(UnsupportedOperationException.class, () -> files.softLink(oldSession, "/a", "/b"));
			assertThrows(UnsupportedOperationException.class, () -> files.clearEncoding(oldSession, "/a"));
			assertThrows(UnsupportedOperationException.class, () -> files.download(oldSession, "/a", false, false, null, null));
			assertThrows(UnsupportedOperationException.class,
					() -> files.upload(oldSession, "/a", InputStream.nullInputStream(), false, null, null, "UTF-8"));
		} finally {
			// Stopped in finally so that a failed assertion does not leave the extra server
			// running.
			old.stop();
		}
	}
}
