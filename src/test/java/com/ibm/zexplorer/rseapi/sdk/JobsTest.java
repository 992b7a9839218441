/*
 * Tests the jobs service against the server that StandIn.login() connects to. Each test submits
 * its own jobs, built by jcl() or inline JCL under names unique to that test, then reads them back
 * through listJobs, getInfo, getJobFileContent and the address-space queries. Spool files are
 * addressed by id: "1", "2" and "3" are JESMSGLG, JESJCL and JESYSMSG, in the order
 * filesContentAndJcl asserts. Status changes are checked by reading the job again after each call,
 * so every call depends on the submit that comes before it.
 */
package com.ibm.zexplorer.rseapi.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.model.IJobAddressSpaceInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IJobFileInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IJobInfo;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.JobStatus;
import com.ibm.zexplorer.rseapi.sdk.model.MVSDatasetProperties;
import com.ibm.zexplorer.rseapi.sdk.model.MVSDatasetProperties.Type;
import com.ibm.zexplorer.rseapi.sdk.services.IJobsService;
import com.ibm.zexplorer.rseapi.sdk.services.IMVSDatasetsService;
import com.ibm.zexplorer.rseapi.sdk.services.IUnixFilesService;
import com.ibm.zexplorer.rseapi.sdk.services.RSEAPI;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs J28-J33: submitting JCL, listing jobs and their spool files, changing their status,
 * exporting a spool file and the address-space figures.
 */
class JobsTest {

	private final IJobsService jobs = RSEAPI.jobsService();
	private final IMVSDatasetsService mvs = RSEAPI.mvsDatasetService();
	private final IUnixFilesService unix = RSEAPI.unixFilesService();
	/**
	 * JUnit 5 creates a new instance for each test method by default, so each test gets its own
	 * login session.
	 */
	private final ISession session = StandIn.login();

	/** JCL of a job with one step; TYPRUN=HOLD keeps it in the input queue. */
	private static String jcl(String name, boolean hold) {
		// For example, jcl("J31", true) yields a JOB card ending ",TYPRUN=HOLD" followed by one
		// IEFBR14 step. The quoted programmer field is the value listAndInfo reads back through
		// getProgrammer.
		return "//" + name + " JOB (ACCT),'J DOE',CLASS=A,MSGCLASS=X" + (hold ? ",TYPRUN=HOLD" : "")
				+ "\n//STEP1 EXEC PGM=IEFBR14\n";
	}

	private String all(IJobInfo job, String fileId) {
		return jobs.getJobFileContent(session, job.getJobName(), job.getJobId(), fileId, 0, -1);
	}

	private List<String> names(List<IJobInfo> listing) {
		return listing.stream().map(IJobInfo::getJobName).toList();
	}

	@Test
	void submit() {
		IJobInfo job = jobs.submitJob(session, jcl("J28STR", false));
		assertEquals("J28STR", job.getJobName());
		// Job ids are "JOB" followed by exactly five digits.
		assertTrue(job.getJobId().matches("JOB\\d{5}"));
		assertEquals(StandIn.USER, job.getOwner());
		// An unheld job is expected to have already ended with CC 0000 by the time submitJob
		// returns.
		assertEquals("OUTPUT", job.getStatus());
		assertEquals("CC 0000", job.getReturnCode());

		// JCL symbol rules apply here: in "&PGM..X" the first period ends the symbol name, so
		// PGM=PROG gives "PROG.X". The substituted text shows up in JESJCL, which is spool file
		// "2".
		IJobInfo symbols = jobs.submitJob(session, "//J28SYM JOB\n//&STEP EXEC PGM=&PGM..X\n", List.of("STEP=GO", "PGM=PROG"));
		assertTrue(all(symbols, "2").contains("//GO EXEC PGM=PROG.X"));

		// Square brackets sit at different code points in IBM-037, so the test expects them to
		// survive only when the JCL is read back with the same code page.
		IJobInfo encoded = jobs.submitJob(session, jcl("J28ENC", false) + "//* [X]\n", "IBM-037");
		assertTrue(jobs.getJCL(session, "J28ENC", encoded.getJobId(), "IBM-037").endsWith("//* [X]\n"));
		assertFalse(jobs.getJCL(session, "J28ENC", encoded.getJobId()).contains("[X]"));
		// Start 2 asks for the third record. Count 2 returns only that one line, because the JCL
		// has three records. The comment line carries padding but no statement number.
		assertEquals("           //* [X]\n", jobs.getJobFileContent(session, "J28ENC", encoded.getJobId(), "2", 2, 2, "IBM-037"));
		assertNotEquals("           //* [X]\n", jobs.getJobFileContent(session, "J28ENC", encoded.getJobId(), "2", 2, 2));

		unix.changeContent(session, "/j28.jcl", false, null, jcl("J28UNX", false));
		assertEquals("J28UNX", jobs.submitJobByUnixFile(session, "/j28.jcl").getJobName());
		unix.changeContent(session, "/j28e.jcl", true, null, jcl("J28UNXE", false), "IBM-1047");
		assertEquals("J28UNXE", jobs.submitJobByUnixFile(session, "/j28e.jcl", "IBM-1047").getJobName());

		mvs.createDataset(session, new MVSDatasetProperties("IBMUSER.J28.JCL", Type.PDS));
		mvs.updateContent(session, "IBMUSER.J28.JCL(RUN)", "//J28DSN JOB\n//&S EXEC PGM=IEFBR14\n");
		IJobInfo dataset = jobs.submitJobByDataset(session, "IBMUSER.J28.JCL(RUN)", List.of("S=ONLY"));
		assertEquals("J28DSN", dataset.getJobName());
		assertTrue(all(dataset, "3").contains("J28DSN ONLY - STEP WAS EXECUTED"));
	}

	@Test
	void listAndInfo() {
		// The held job stays in the input queue; the other one runs to OUTPUT.
		IJobInfo held = jobs.submitJob(session, jcl("J29A", true));
		IJobInfo ended = jobs.submitJob(session, jcl("J29B", false));
		// A bare prefix and "J29*" both select both jobs. Null owner and null status filter
		// nothing, and results come back in submission order.
		assertEquals(List.of("J29A", "J29B"), names(jobs.listJobs(session, "J29", null, null)));
		assertEquals(List.of("J29A"), names(jobs.listJobs(session, "J29*", StandIn.USER, JobStatus.INPUT)));
		assertEquals(List.of(), names(jobs.listJobs(session, "J29", "NOBODY", JobStatus.ALL)));

		// When a field list is given, fields that were not requested come back as "" rather than
		// null. An unknown field name is refused on the client side with IllegalArgumentException.
		IJobInfo some = jobs.listJobs(session, "J29B", "*", JobStatus.OUTPUT, List.of("jobName", "returnCode")).get(0);
		assertEquals("CC 0000", some.getReturnCode());
		assertEquals("", some.getOwner());
		assertThrows(IllegalArgumentException.class, () -> jobs.listJobs(session, "J29", null, null, List.of("nosuch")));

		assertEquals("J DOE", jobs.getInfo(session, "J29B", ended.getJobId()).getProgrammer());
		// The job name may be null; the id alone identifies the job.
		assertEquals("HELD", jobs.getInfo(session, null, held.getJobId()).getHoldStatus());
	}

	@Test
	void filesContentAndJcl() throws Exception {
		String jcl = "//J30 JOB\n//ONE EXEC PGM=IEFBR14\n//TWO EXEC PGM=IEFBR14\n";
		IJobInfo job = jobs.submitJob(session, jcl);
		List<IJobFileInfo> files = jobs.getJobFiles(session, "J30", job.getJobId());
		assertEquals(List.of("JESMSGLG", "JESJCL", "JESYSMSG"), files.stream().map(IJobFileInfo::getDdName).toList());
		// JESJCL reports one record per submitted JCL line, so three lines give "3".
		assertEquals("3", files.get(1).getRecordCount());
		assertEquals("JES2", files.get(1).getStep_name());

		assertEquals("         2 //ONE EXEC PGM=IEFBR14\n", jobs.getJobFileContent(session, "J30", job.getJobId(), "2", 1, 1));
		// Starting at zero-based record 1 of JESYSMSG skips step ONE's message. A count of 5 goes
		// past the end and returns only the remaining line.
		assertEquals("IEF142I J30 TWO - STEP WAS EXECUTED - COND CODE 0000\n",
				jobs.getJobFileContentFrom(session, "J30", job.getJobId(), "3", 1, 5));
		// Count -1 with a start of 1 returns the rest of the three-line JESJCL: 2 lines.
		assertEquals(2, jobs.getJobFileContentFrom(session, "J30", job.getJobId(), "2", 1, -1, "IBM-1047").split("\n").length);
		// The raw download, decoded as UTF-8, must match the text read through getJobFileContent.
		try (InputStream raw = jobs.downloadJobFileContent(session, "J30", job.getJobId(), "1")) {
			assertEquals(all(job, "1"), new String(raw.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertEquals(jcl, jobs.getJCL(session, "J30", job.getJobId()));
	}

	@Test
	void holdReleaseCancelRequeuePurge() {
		IJobInfo job = jobs.submitJob(session, jcl("J31", true));
		assertEquals("INPUT", job.getStatus());
		// Releasing a held job lets it run straight to OUTPUT and clears its hold status to "".
		jobs.releaseJob(session, "J31", job.getJobId());
		IJobInfo released = jobs.getInfo(session, "J31", job.getJobId());
		assertEquals("OUTPUT", released.getStatus());
		assertEquals("", released.getHoldStatus());
		assertTrue(all(job, "1").contains("$HASP395 J31 ENDED - RC=0000"));

		jobs.holdJob(session, "J31", job.getJobId());
		// The hold and both requeues act on a job that has already ended; all three changes are
		// visible in the next getInfo.
		jobs.requeueExec(session, "J31", job.getJobId(), "B");
		jobs.requeueOutput(session, "J31", job.getJobId(), "H");
		IJobInfo changed = jobs.getInfo(session, "J31", job.getJobId());
		assertEquals("HELD", changed.getHoldStatus());
		assertEquals("B", changed.getExecutionClass());
		assertEquals("H", changed.getSysoutClass());

		IJobInfo other = jobs.submitJob(session, jcl("J31C", true));
		// Cancelling a job that is still held records "CANCELED" in place of a return code.
		jobs.cancelJob(session, "J31C", other.getJobId());
		assertEquals("CANCELED", jobs.getInfo(session, "J31C", other.getJobId()).getReturnCode());

		jobs.purgeJob(session, "J31", job.getJobId());
		// After purgeJob the job no longer exists, so getInfo fails with
		// ResourceNotFoundException.
		assertThrows(ResourceNotFoundException.class, () -> jobs.getInfo(session, "J31", job.getJobId()));
	}

	@Test
	void exportSpoolFile() {
		IJobInfo job = jobs.submitJob(session, jcl("J32", false));
		mvs.createDataset(session, new MVSDatasetProperties("IBMUSER.J32.OUT", Type.SEQ));
		jobs.exportJob(session, "J32", job.getJobId(), "3", "IBMUSER.J32.OUT");
		assertEquals(all(job, "3"), mvs.getMVSContent(session, "IBMUSER.J32.OUT", false, false, null).getRecords());
		assertThrows(ResourceNotFoundException.class, () -> jobs.exportJob(session, "J32", job.getJobId(), "3", "IBMUSER.J32.NONE"));
	}

	@Test
	void addressSpaces() {
		// This expects the reported CPU count to equal the test JVM's processor count, so it
		// relies on the server running on the same machine.
		assertEquals(Runtime.getRuntime().availableProcessors(), jobs.getActiveSystemAddressInfo(session).getNumber_of_cpus());
		IJobInfo held = jobs.submitJob(session, jcl("J33", true));
		// A held job still has an address-space entry; it is matched by job id because other jobs
		// are listed too.
		IJobAddressSpaceInfo space = jobs.getJobsAddressInformation(session).stream()
				.filter(a -> a.getJob_id().equals(held.getJobId())).findFirst().orElseThrow();
		assertEquals("J33", space.getJob_name());
		assertEquals(StandIn.USER, space.getUser_id());
		assertTrue(jobs.getJobsAddressInfo(session).stream().anyMatch(a -> a.getJob_id().equals(held.getJobId())));
		// Requesting only job_id leaves job_name as "".
		assertEquals("", jobs.getJobsAddressInformation(session, List.of("job_id")).get(0).getJob_name());

		jobs.cancelJob(session, "J33", held.getJobId());
		// Cancelling the job removes its address-space entry.
		assertTrue(jobs.getJobsAddressInformation(session).stream().noneMatch(a -> a.getJob_id().equals(held.getJobId())));
	}
}
