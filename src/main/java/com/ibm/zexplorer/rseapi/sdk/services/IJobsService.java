package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.model.IJobAddressSpaceInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IJobAdressSpaceInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IJobFileInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IJobInfo;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.ISystemAddressSpaceInfo;
import com.ibm.zexplorer.rseapi.sdk.model.JobStatus;

import java.io.InputStream;
import java.util.List;

/**
 * Service for managing jobs.
 */
public interface IJobsService {
	
	/**
	 * These completion codes are interface constants, so they are implicitly public static final.
	 * Callers compile the string value in, so changing one only takes effect in callers after they
	 * are recompiled.
	 */
	String JOB_COMPLETION_ABEND = "ABEND";
	 String JOB_COMPLETION_CANCEL = "CANCEL";
	 String JOB_COMPLETION_NORMAL = "NORMAL";
	 String JOB_COMPLETION_BADRETURNCODE = "BADRETURNCODE";
	 String JOB_COMPLETION_JCLERROR = "JCLERROR";
	 String JOB_COMPLETION_SYSFAIL = "SYSFAIL";
	 String JOB_COMPLETION_SECERROR = "SECERROR";
	 String JOB_COMPLETION_CONVABEND = "CONVABEND";
	 String JOB_COMPLETION_CONVERROR = "CONVERROR";


	/**
	 * Return filtered list of jobs.
	 * 
	 * @param session
	 * @param jobName
	 * @param owner
	 * @param jobStatus
	 * @return the matching jobs
	 */
	List<IJobInfo> listJobs(ISession session, String jobName, String owner, JobStatus jobStatus) throws InvalidResponseException;
	
	/**
	 * Return filtered list of jobs.
	 * 
	 * @param session
	 * @param jobName
	 * @param owner
	 * @param jobStatus
	 * @param includedAttributes
	 * @return the matching jobs
	 */
	List<IJobInfo> listJobs(ISession session, String jobName, String owner, JobStatus jobStatus, List<String> includedAttributes) throws InvalidResponseException;

	
	/**
	 * Returns an IJobInfo model object for the given job.
	 * 
	 * @param session is the ISession object representing the user signed in to the MVS system.
	 * @param jobName
	 * @param jobId
	 * @return a model object of type {@link IJobInfo}.
	 */
	IJobInfo getInfo(ISession session, String jobName, String jobId) throws InvalidResponseException;
	
	/**
	 * Get spool files for jobId. Returns a list of IJobFileInfo model objects that can then be used to fetch the content of the desired spool file.
	 * 
	 * @param session is the ISession object representing the user signed in to the MVS system.
	 * @param jobName
	 * @param jobId
	 * @return a list of model objects of type {@link IJobFileInfo}.
	 */
	List<IJobFileInfo> getJobFiles(ISession session, String jobName, String jobId) throws InvalidResponseException;
	
	/**
	 * This is useful when you simply want to read content of specific spool file. Limiting the number of 
	 * lines allow you to optimize the data transfer when reading continuously spool file. 
	 * 
	 * @param session is the ISession object representing the user signed in to the MVS system
	 * @param jobName
	 * @param jobId
	 * @param fileId id of the spool file
	 * @param start starting line index that controls from where the content needs to be fetched. 
	 * @param end index of the last line that needs to be fetched.
	 * @return the content of the job file from the line number {@code start} to the line number {@code end}.
	 */
	String getJobFileContent(ISession session, String jobName, String jobId, String fileId, int start, int end) throws InvalidResponseException;
	
	/**
	 * This is the same as the line-range overload above, with an added encoding argument that the
	 * other overload does not take.
	 */
	String getJobFileContent(ISession session, String jobName, String jobId, String fileId, int start, int end, String encoding) throws InvalidResponseException;

	
	/**
	 * Continuous read of spool file. The value of record offset is taken from previous call.
	 * 
	 * @return the content of the job file
	 */
	String getJobFileContentFrom(ISession session, String jobName, String jobId, String fileId,int recno, int lines) throws InvalidResponseException;
	
	/**
	 * This is the continuous-read variant with an added encoding argument. As in the overload
	 * above, recno is expected to come from the previous call.
	 */
	String getJobFileContentFrom(ISession session, String jobName, String jobId, String fileId,int recno, int lines, String encoding) throws InvalidResponseException;
	
	/**
	 * This is useful when you want to download the entire contents of spool file.
	 *  
	 * @param session is the ISession object representing the user signed in to the MVS system.
	 * @param jobName
	 * @param jobId
	 * @param fileId id of the spool file
	 * @return The entire content of the jobfile in the form of {@link InputStream}.
	 */
	InputStream downloadJobFileContent(ISession session, String jobName, String jobId, String fileId) throws InvalidResponseException;
	
	/**
	 * This is the same as the whole-file download above, with an added encoding argument that the
	 * shorter overload does not take.
	 */
	InputStream downloadJobFileContent(ISession session, String jobName, String jobId, String fileId, String encoding) throws InvalidResponseException;
	
	/**
	 * Returns the JCL of the job as string.
	 * 
	 * @return the JCL
	 * @throws InvalidResponseException
	 */
	String getJCL(ISession session, String jobName, String jobId) throws InvalidResponseException;
	
	/**
	 * This is the same as getJCL above, with an added encoding argument.
	 */
	String getJCL(ISession session, String jobName, String jobId, String encoding) throws InvalidResponseException;
	
	/**
	 * Get system-wide address space info
	 * 
	 * @param session
	 * @return the system address space info
	 * @throws InvalidResponseException
	 */ 
	ISystemAddressSpaceInfo getActiveSystemAddressInfo(ISession session) throws InvalidResponseException;
	
	/**
	 * Get all address space info for current user's (session user) jobs.
	 * 
	 * @param session
	 * @return the address space info of the jobs
	 */
	List<IJobAdressSpaceInfo> getJobsAddressInfo(ISession session) throws InvalidResponseException;
		
	/**
	 * Get all address space info for current user's (session user) jobs.
	 * 
	 * @param session
	 * @return A list of IJobAddressSpaceInfo. Consider 
	 * {@link com.ibm.zexplorer.rseapi.sdk.services.IInfoService#getServerDetails(ISession)} to check what the server offers. 
	 */
	List<IJobAddressSpaceInfo> getJobsAddressInformation(ISession session) throws InvalidResponseException;
		
	/**
	 * List the address space information for specific jobs.
	 * 
	 * @param session
	 * @param includedAttributes
	 * @return the address space info of the jobs
	 */
	List<IJobAdressSpaceInfo> getJobsAddressInfo(ISession session, List<String> includedAttributes) throws InvalidResponseException;
	
	/**
	 * List the address space information for specific jobs.
	 * 
	 * @param session
	 * @param includedAttributes
	 * @return A list of IJobAddressSpaceInfo. Consider 
	 * {@link com.ibm.zexplorer.rseapi.sdk.services.IInfoService#getServerDetails(ISession)} to check what the server offers.
	 */
	List<IJobAddressSpaceInfo> getJobsAddressInformation(ISession session, List<String> includedAttributes) throws InvalidResponseException;
	
	
	/**
	 * Submit a job using the given JCL.
	 * 
	 * @param session
	 * @param jcl
	 * @return the submitted job
	 * @throws InvalidResponseException 
	 */
	IJobInfo submitJob(ISession session, String jcl) throws InvalidResponseException;
	
	/**
	 * This is the same as submitJob(session, jcl), with a list of JCL symbols added. Note that the
	 * next overload also takes (ISession, String, one more argument), so a null third argument
	 * will not compile without a cast.
	 */
	IJobInfo submitJob(ISession session, String jcl, List<String> symbols) throws InvalidResponseException;
	
	/**
	 * This is the same as submitJob(session, jcl), with an encoding added. Because it overloads
	 * the List<String> variant, a literal null here is ambiguous and needs a cast.
	 */
	IJobInfo submitJob(ISession session, String jcl, String encoding) throws InvalidResponseException;
	
	/**
	 * This overload takes both symbols and encoding. The shorter submitJob overloads each supply
	 * a subset of these arguments.
	 */
	IJobInfo submitJob(ISession session, String jcl, List<String> symbols, String encoding) throws InvalidResponseException;
	
	/**
	 * The job is identified by both jobName and jobId, as in getInfo and the other per-job
	 * operations.
	 */
	void purgeJob(ISession session, String jobName, String jobId) throws InvalidResponseException;
	
	/**
	 * Submits JCL stored in a dataset instead of passing the JCL text in the call.
	 */
	IJobInfo submitJobByDataset(ISession session, String dataset) throws InvalidResponseException;

	/**
	 * Dataset submission with JCL symbols added. A null third argument is ambiguous with the
	 * encoding overload below unless it is cast.
	 */
	IJobInfo submitJobByDataset(ISession session, String dataset, List<String> symbols) throws InvalidResponseException;

	/**
	 * Dataset submission with an encoding. A null third argument is ambiguous with the symbols
	 * overload unless it is cast.
	 */
	IJobInfo submitJobByDataset(ISession session, String dataset, String encoding) throws InvalidResponseException;

	/**
	 * Dataset submission with both symbols and encoding. The shorter overloads each take a subset
	 * of these arguments.
	 */
	IJobInfo submitJobByDataset(ISession session, String dataset, List<String> symbols, String encoding) throws InvalidResponseException;

	
	/**
	 * Like the other per-job operations, this takes the job by name and id and returns nothing.
	 * Failures are reported only through InvalidResponseException.
	 */
	void holdJob(ISession session, String jobName, String jobId) throws InvalidResponseException;

	
	/**
	 * Takes the same name and id pair as holdJob.
	 */
	void releaseJob(ISession session, String jobName, String jobId) throws InvalidResponseException;

	
	/**
	 * Takes the same name and id pair as holdJob. Unlike purgeJob, the name does not say the job
	 * is removed.
	 */
	void cancelJob(ISession session, String jobName, String jobId) throws InvalidResponseException;

	
	/**
	 * The target argument is passed alongside the job's name and id.
	 */
	void requeueExec(ISession session, String jobName, String jobId, String target) throws InvalidResponseException;

	
	/**
	 * The targetClass argument is passed alongside the job's name and id.
	 */
	void requeueOutput(ISession session, String jobName, String jobId, String targetClass) throws InvalidResponseException;
	
	/**
	 * Exports the job to the path.
	 *  
	 * @param jobName is the name of the job. 
	 * @param jobId is the id of the job.
	 * @param fileId id of the spool file
	 * @param targetDatasetName is the target location.
	 * @throws InvalidResponseException 
	 */
	void exportJob(ISession session, String jobName, String jobId, String fileId, String targetDatasetName) throws InvalidResponseException; 
	
	/**
	 * Submit a job using the JCL specified in the file in unix system.
	 * 
	 * @param session 
	 * @param path - the path of the file in Unix system.
	 * @return {@link IJobInfo}
	 * @throws InvalidResponseException
	 */
	IJobInfo submitJobByUnixFile(ISession session, String path) throws InvalidResponseException;
	
	/**
	 * Submit a job using the JCL specified in the file in unix system.
	 * 
	 * @param session 
	 * @param path - the path of the file in Unix system.
	 * @param symbols - JCL symbol includes arguments
	 * @return {@link IJobInfo}
	 * @throws InvalidResponseException
	 */
	IJobInfo submitJobByUnixFile(ISession session, String path, List<String> symbols) throws InvalidResponseException;
	
	/**
	 * Submit a job using the JCL specified in the file in unix system.
	 * 
	 * @param session 
	 * @param path - the path of the file in Unix system.
	 * @param encoding - the host encoding of the file. 
	 * @return {@link IJobInfo}
	 * @throws InvalidResponseException
	 */
	IJobInfo submitJobByUnixFile(ISession session, String path, String encoding) throws InvalidResponseException;
	
	/**
	 * Submit a job using the JCL specified in the file in unix system.
	 * 
	 * @param session 
	 * @param path - the path of the file in Unix system.
	 * @param symbols - JCL symbol includes arguments
	 * @param encoding - the host encoding of the file. 
	 * @return {@link IJobInfo}
	 * @throws InvalidResponseException
	 */
	IJobInfo submitJobByUnixFile(ISession session, String path, List<String> symbols, String encoding) throws InvalidResponseException;	
}
