/*
 * Declares session-based scans that return source information either for a path or for content
 * passed in as a string. Container scans come in two forms with matching arguments: a raw
 * InputStream or a List of IScanInformation. Each overload adds optional arguments in a fixed
 * order: path, then host encoding, then filter.
 */
package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformation;
import com.ibm.zexplorer.rseapi.sdk.model.IScanInformationFromContent;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;

import java.io.InputStream;
import java.util.List;

public interface IScanService {

    /**
     * The two-argument overload takes only a path. The three-argument one also takes a host
     * encoding.
     */
    IScanInformation getSourceInformation(ISession session, String path, String hostEncoding) throws InvalidResponseException;

    /**
     * Leaves out the host encoding that the three-argument overload takes.
     */
    IScanInformation getSourceInformation(ISession session, String path) throws InvalidResponseException;

    /**
     * Scans a content string rather than a path and returns the separate
     * IScanInformationFromContent type.
     */
    IScanInformationFromContent listSourceInfoFromContent(ISession session, String content) throws InvalidResponseException;

    /**
     * The InputStream and List variants take identical arguments.
     */
    InputStream getSourceContainerInfoInputStream(ISession session, String path) throws InvalidResponseException;

    InputStream getSourceContainerInfoInputStream(ISession session, String path, String hostEncoding) throws InvalidResponseException;

    /**
     * A filter string can only be given together with a host encoding, because no overload takes a
     * path and a filter alone.
     */
    InputStream getSourceContainerInfoInputStream(ISession session, String path, String hostEncoding, String filter) throws InvalidResponseException;

    /**
     * These List overloads mirror the stream overloads above, with the same three argument lists.
     */
    List<IScanInformation> getSourceContainerInfo(ISession session, String path) throws InvalidResponseException;

    List<IScanInformation> getSourceContainerInfo(ISession session, String path, String hostEncoding) throws InvalidResponseException;

    List<IScanInformation> getSourceContainerInfo(ISession session, String path, String hostEncoding, String filter) throws InvalidResponseException;

}
