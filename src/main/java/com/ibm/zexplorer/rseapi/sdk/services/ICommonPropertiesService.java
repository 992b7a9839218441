/*
 * Declares session-based operations on named namespaces that hold JSON values under string keys.
 * Callers can list, create, rename, copy and delete namespaces, read, write and delete a value by
 * key, and read a namespace's last-modified time. Each operation takes the ISession first and
 * comes as a pair of overloads, one with a trailing AccessLevel and one without. Every method
 * declares InvalidResponseException; some add ResourceNotFoundException or
 * ForbiddenRequestException.
 */
package com.ibm.zexplorer.rseapi.sdk.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.ForbiddenRequestException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ICommonPropertiesService {

    /**
     * The overloads that take a level accept one of these two values; the shorter overloads take
     * no level and leave the choice to the implementing class.
     */
    public enum AccessLevel {
        PUBLIC,
        PRIVATE
    }

    /**
     * Declares only InvalidResponseException, so no namespace name is needed and no lookup failure
     * is signalled here.
     */
    List<String> listNamespaces(ISession session) throws InvalidResponseException;

    List<String> listNamespaces(ISession session, AccessLevel accessLevel) throws InvalidResponseException;

    /**
     * The value comes back as a JSONObject, even though the setters also accept arrays, strings,
     * numbers and booleans; unlike the setters, this method declares ResourceNotFoundException.
     */
    JSONObject getCommonProperties(ISession session, String namespace, String key) throws ResourceNotFoundException, InvalidResponseException;

    JSONObject getCommonProperties(ISession session, String namespace, String key, AccessLevel accessLevel) throws ResourceNotFoundException, InvalidResponseException;

    /**
     * Creation declares ForbiddenRequestException but not ResourceNotFoundException.
     */
    void createNamespace(ISession session, String namespace) throws ForbiddenRequestException, InvalidResponseException;

    void createNamespace(ISession session, String namespace, AccessLevel accessLevel) throws ForbiddenRequestException, InvalidResponseException;

    /**
     * The existing name comes first and the new name second; renaming is one of the three
     * namespace methods that declare ForbiddenRequestException.
     */
    void renameNamespace(ISession session, String namespace, String newNamespace) throws ResourceNotFoundException, ForbiddenRequestException, InvalidResponseException;

    void renameNamespace(ISession session, String namespace, String newNamespace, AccessLevel accessLevel) throws ResourceNotFoundException, ForbiddenRequestException, InvalidResponseException;

    /**
     * Like rename, the source namespace is the second argument and the target the third; argument
     * order matters because both are plain strings.
     */
    void copyNamespace(ISession session, String namespace, String namespaceTarget) throws ResourceNotFoundException, ForbiddenRequestException, InvalidResponseException;

    void copyNamespace(ISession session, String namespace, String namespaceTarget, AccessLevel accessLevel) throws ResourceNotFoundException, ForbiddenRequestException, InvalidResponseException;

    /**
     * Deletion declares ResourceNotFoundException but not ForbiddenRequestException.
     */
    void deleteNamespace(ISession session, String namespace) throws ResourceNotFoundException, InvalidResponseException;
    
    void deleteNamespace(ISession session, String namespace, AccessLevel accessLevel) throws ResourceNotFoundException, InvalidResponseException;

    /**
     * Ten setter overloads cover five payload types (JSONObject, JSONArray, String, Number and the
     * primitive boolean), each with and without AccessLevel; none declares
     * ResourceNotFoundException.
     */
    void setCommonProperties(ISession session, String namespace, String key, JSONObject jsonPayload) throws InvalidResponseException;

    void setCommonProperties(ISession session, String namespace, String key, JSONObject jsonPayload, AccessLevel accessLevel) throws InvalidResponseException;

    void setCommonProperties(ISession session, String namespace, String key, JSONArray jsonPayload) throws InvalidResponseException;

    void setCommonProperties(ISession session, String namespace, String key, JSONArray jsonPayload, AccessLevel accessLevel) throws InvalidResponseException;

    void setCommonProperties(ISession session, String namespace, String key, String jsonPayload) throws InvalidResponseException;

    void setCommonProperties(ISession session, String namespace, String key, String jsonPayload, AccessLevel accessLevel) throws InvalidResponseException;

    void setCommonProperties(ISession session, String namespace, String key, Number jsonPayload) throws InvalidResponseException;

    void setCommonProperties(ISession session, String namespace, String key, Number jsonPayload, AccessLevel accessLevel) throws InvalidResponseException;

    /**
     * The primitive boolean cannot be null, unlike the object payload types.
     */
    void setCommonProperties(ISession session, String namespace, String key, boolean jsonPayload) throws InvalidResponseException;

    void setCommonProperties(ISession session, String namespace, String key, boolean jsonPayload, AccessLevel accessLevel) throws InvalidResponseException;

    void deleteCommonProperties(ISession session, String namespace, String key) throws ResourceNotFoundException, InvalidResponseException;

    void deleteCommonProperties(ISession session, String namespace, String key, AccessLevel accessLevel) throws ResourceNotFoundException, InvalidResponseException;
    
    /**
     * The result is a primitive long, so it cannot be null, and the method declares no
     * ResourceNotFoundException.
     */
    long getNamespaceLastModified(ISession session, String namespace) throws InvalidResponseException;
    
    long getNamespaceLastModified(ISession session, String namespace, AccessLevel accessLevel) throws InvalidResponseException;

}
