/*
 * Reads and writes JSON "common properties" kept on a remote server under named namespaces, by
 * sending REST requests to the /commonproperties endpoint. Each public operation comes in a pair:
 * the shorter overload passes AccessLevel.PUBLIC to the longer one, which does the work. The
 * longer form calls since with a version constant, checks its arguments, builds a URL with
 * buildUrl from the session's base URL, the namespace, an optional action segment and an optional
 * jsonPath query parameter, and sends it with the headers from getHeaders. Every value-writing
 * overload ends in setCommonPropertiesRestApi, which issues the PUT.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.ForbiddenRequestException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.exceptions.ResourceNotFoundException;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Header;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestClient;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.services.ICommonPropertiesService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see ICommonPropertiesService
 */
public class CommonPropertiesService extends RseApiV1 implements
        ICommonPropertiesService {

    /**
     * Endpoint segment passed to buildUrl by every request in this class; it is static but not
     * final.
     */
    private static String method = "/commonproperties";

    private static final String ACCESS_LEVEL_HEADER = "access-level";

    /**
     * Builds the two headers sent with every request: an auth header from the session's token
     * string, and the access level as the enum name in lower case, so PUBLIC is sent as "public".
     * Because it is called per request, the token is read from the session each time.
     */
    private Header[] getHeaders(ISession session, AccessLevel accessLevel) {
        Header accessLevelHeader = new Header(ACCESS_LEVEL_HEADER, accessLevel.name().toLowerCase());
        return new Header[]{Header.newAuthHeader(session.getToken().getTokenStr()), accessLevelHeader};
    }

    @Override
    public List<String> listNamespaces(ISession session)
            throws InvalidResponseException {
        // Defaults to the public access level; the same delegation pattern is used by every
        // shorter overload below.
        return listNamespaces(session, AccessLevel.PUBLIC);
    }

    @Override
    public List<String> listNamespaces(ISession session, AccessLevel accessLevel)
            throws InvalidResponseException {

        // Checks the session against the v1_0_9 constant before any URL is built or request sent.
        since(IRseAPIConstants.v1_0_9, session);
        IRestClient client = RestClientProvider.getRestClient();
        // GET on the bare endpoint: empty namespace and action, and an empty Param array rather
        // than null.
        IRestResponse response = client
                .getJson(buildUrl(session.getBaseURL(),
                        method, "", "", new Param[0]), getHeaders(session, accessLevel));
        // The body must be a JSON array; org.json throws JSONException if it is not.
        JSONArray jsonArray = new JSONArray(response.readEntity(String.class));
        ArrayList<String> list = new ArrayList<String>();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // Each element is added as its toString text, so a number element 5 becomes "5"
                // and a nested object becomes its JSON text.
                list.add(jsonArray.get(i).toString());
            }
            return list;
        } else {
            return list;
        }

    }

    @Override
    public JSONObject getCommonProperties(ISession session, String namespace,
            String path) throws ResourceNotFoundException,
            InvalidResponseException {
        return getCommonProperties(session, namespace, path, AccessLevel.PUBLIC);
    }

    @Override
    public JSONObject getCommonProperties(ISession session, String namespace,
            String path, AccessLevel accessLevel) throws ResourceNotFoundException,
            InvalidResponseException {
        since(IRseAPIConstants.v1_0_9, session);
        // An empty namespace is rejected as well as null, because the namespace becomes a URL
        // segment.
        if (namespace != null && !namespace.isEmpty()) {
            Param[] params = null;
            // A null path sends no jsonPath parameter, so buildUrl gets null params and the whole
            // namespace is requested.
            if (path != null) {
                Param jsonPath = new Param("jsonPath", path);
                params = new Param[1];
                params[0] = jsonPath;
            }
            IRestClient client = RestClientProvider.getRestClient();
            IRestResponse response = client.getJson(
                    buildUrl(session.getBaseURL(), method,
                            namespace, "", params), getHeaders(session, accessLevel));
            String property = response.readEntity(String.class);
            // JSONObject cannot hold a top-level array, so an array body is wrapped: a body of
            // [1,2] is returned as {"result":[1,2]}. Any other body is parsed as an object.
            if (property.startsWith("[")) {
                JSONArray array = new JSONArray(property);
                return new JSONObject().put("result", array);
            } else {
                return new JSONObject(property);
            }
        } else {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }

    }

    @Override
    public void createNamespace(ISession session, String namespace)
            throws ResourceNotFoundException, ForbiddenRequestException,
            InvalidResponseException {
        createNamespace(session, namespace, AccessLevel.PUBLIC);
    }

    @Override
    public void createNamespace(ISession session, String namespace, AccessLevel accessLevel)
            throws ResourceNotFoundException, ForbiddenRequestException,
            InvalidResponseException {
        since(IRseAPIConstants.v1_0_9, session);
        if (namespace != null && !namespace.isEmpty()) {
            IRestClient client = RestClientProvider.getRestClient();
            // Creates the namespace by POSTing an empty body to its URL with no action and no
            // parameters.
            client.postJson(buildUrl(session.getBaseURL(),
                    method, namespace, "", null), getHeaders(session, accessLevel), "");
        } else {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }

    @Override
    public void renameNamespace(ISession session, String namespace,
            String newNamespace) throws ResourceNotFoundException,
            ForbiddenRequestException, InvalidResponseException {
        renameNamespace(session, namespace, newNamespace, AccessLevel.PUBLIC);
    }

    @Override
    public void renameNamespace(ISession session, String namespace,
            String newNamespace, AccessLevel accessLevel)
            throws ResourceNotFoundException, ForbiddenRequestException,
            InvalidResponseException {
        since(IRseAPIConstants.v1_0_9, session);
        if (namespace != null && !namespace.isEmpty()) {

            // Both names are checked before any request; the old name forms the URL and the new
            // one travels as the newNamespace query parameter of the "rename" action.
            if (newNamespace != null && !newNamespace.isEmpty()) {
                Param newNs = new Param("newNamespace", newNamespace);
                IRestClient client = RestClientProvider.getRestClient();
                client.postJson(buildUrl(session.getBaseURL(),
                        method, namespace, "rename", new Param[]{newNs}),
                        getHeaders(session, accessLevel), "");

            } else {
                throw new IllegalArgumentException(
                        "newNamespace cannot be null or empty");
            }

        } else {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }

    @Override
    public void copyNamespace(ISession session, String namespace,
            String newNamespace) throws ResourceNotFoundException,
            ForbiddenRequestException, InvalidResponseException {
        copyNamespace(session, namespace, newNamespace, AccessLevel.PUBLIC);
    }

    @Override
    public void copyNamespace(ISession session, String namespace,
            String newNamespace, AccessLevel accessLevel)
            throws ResourceNotFoundException, ForbiddenRequestException,
            InvalidResponseException {
        since(IRseAPIConstants.v1_0_9, session);
        if (namespace != null && !namespace.isEmpty()) {
            if (newNamespace != null && !newNamespace.isEmpty()) {
                Param newNs = new Param("newNamespace", newNamespace);
                IRestClient client = RestClientProvider.getRestClient();
                // Same request shape as rename, but with the "copy" action, so the source
                // namespace is addressed in the URL.
                client.postJson(buildUrl(session.getBaseURL(),
                        method, namespace, "copy", new Param[]{newNs}),
                        getHeaders(session, accessLevel), "");
            } else {
                throw new IllegalArgumentException(
                        "newNamespace cannot be null or empty");
            }
        } else {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }

    @Override
    public void deleteNamespace(ISession session, String namespace)
            throws ResourceNotFoundException, InvalidResponseException {
        deleteNamespace(session, namespace, AccessLevel.PUBLIC);
    }

    @Override
    public void deleteNamespace(ISession session, String namespace, AccessLevel accessLevel)
            throws ResourceNotFoundException, InvalidResponseException {
        since(IRseAPIConstants.v1_0_9, session);
        if (namespace != null && !namespace.isEmpty()) {
            IRestClient client = RestClientProvider.getRestClient();
            // DELETE on the namespace URL with no jsonPath parameter.
            client.delete(buildUrl(session.getBaseURL(),
                    method, namespace, "", null), getHeaders(session, accessLevel));
        } else {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }

    @Override
    public void setCommonProperties(ISession session, String namespace,
            String path, JSONObject propertyInJson)
            throws InvalidResponseException {
        setCommonProperties(session, namespace, path, propertyInJson, AccessLevel.PUBLIC);
    }

    @Override
    public void setCommonProperties(ISession session, String namespace,
            String path, JSONObject propertyInJson, AccessLevel accessLevel)
            throws InvalidResponseException {
        since(IRseAPIConstants.v1_0_9, session);
        if (namespace != null && !namespace.isEmpty()) {
            // Unlike the array overload, the path is not checked here; a null path reaches
            // setCommonPropertiesRestApi and is sent without jsonPath.
            if (propertyInJson == null) {
                throw new IllegalArgumentException(
                        "propertyInJson cannot be null");
            }
            // The object is serialized to JSON text and sent unchanged as the PUT body.
            setCommonPropertiesRestApi(session, namespace, path,
                    propertyInJson.toString(), accessLevel);
        } else {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }

    @Override
    public void setCommonProperties(ISession session, String namespace,
            String path, JSONArray propertyInJson)
            throws InvalidResponseException {
        setCommonProperties(session, namespace, path, propertyInJson, AccessLevel.PUBLIC);
    }

    @Override
    public void setCommonProperties( ISession session, String namespace,
            String path, JSONArray propertyValue, AccessLevel accessLevel)
            throws InvalidResponseException {
        since( IRseAPIConstants.v1_0_9, session);
        if( namespace != null && !namespace.isEmpty())
        {
            // An array needs a real target, so null, empty and the bare root "/" are refused; the
            // older-server branch below also relies on there being at least one segment.
            if( path != null && !path.isEmpty() && !path.equals( "/"))
            {
                if( propertyValue == null)
                {
                    throw new IllegalArgumentException( "propertyInJson cannot be null");
                }
                if( isServerVersionGreaterOrEqual( IRseAPIConstants.v1_1_3, session))// v1.1.3: path can be array
                {
                    // The array is nested inside a one-element array, so a value [1,2] is sent as
                    // [[1,2]] to the given path.
                    setCommonPropertiesRestApi( session, namespace, path, putValueInArray( propertyValue), accessLevel);
                }
                else// older servers: wrap the array in an object keyed by the last path segment
                {
                    // Worked example: "/a/b/c/" becomes "a/b/c", keys are [a, b, c], the body is
                    // {"c":[...]} and it is PUT to jsonPath "a/b".
                    path = stripPathSeparator( path);
                    String[] keys = path.split( "/");
                    
                    JSONObject propertyJsonObject = new JSONObject();
                    // The last segment becomes the key, so the array lands at the full path once
                    // the parent object is merged.
                    propertyJsonObject.put( keys[ keys.length - 1], propertyValue);
                    if( keys.length == 1)
                    {// single-segment path: put the wrapper object at the root
                        setCommonPropertiesRestApi( session, namespace, "/", propertyJsonObject.toString(), accessLevel);
                    }
                    else
                    {
                        // Parent path is everything before the last slash; for "a/b/c" that is
                        // "a/b".
                        setCommonPropertiesRestApi( session, namespace, path.substring( 0, path.lastIndexOf( "/")), propertyJsonObject.toString(), accessLevel);
                    }
                }
            }
            else
            {
                throw new IllegalArgumentException( "path is invalid which cannot be null or empty or \"/\"");
            }
        }
        else
        {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }

    @Override
    public void setCommonProperties(ISession session, String namespace,
            String path, String propertyValue)
            throws InvalidResponseException {
        setCommonProperties(session, namespace, path, propertyValue, AccessLevel.PUBLIC);
    }
    
    @Override
    public void setCommonProperties(ISession session, String namespace,
            String path, String propertyValue, AccessLevel accessLevel)
            throws InvalidResponseException {
        // Scalar writes depend on the array-wrapping request form, so they check the session
        // against v1_1_3 rather than v1_0_9.
        since( IRseAPIConstants.v1_1_3, session);
        if( namespace != null && !namespace.isEmpty())
        {
            // A string "abc" is sent as ["abc"]; the path is passed through unchecked, and a null
            // path sends no jsonPath.
            setCommonPropertiesRestApi( session, namespace, path, putValueInArray( propertyValue), accessLevel);
        }
        else
        {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }

    @Override
    public void setCommonProperties(ISession session, String namespace,
            String path, Number propertyValue) throws InvalidResponseException {
        setCommonProperties(session, namespace, path, propertyValue, AccessLevel.PUBLIC);
    }
    
    @Override
    public void setCommonProperties(ISession session, String namespace,
            String path, Number propertyValue, AccessLevel accessLevel)
            throws InvalidResponseException {
        since( IRseAPIConstants.v1_1_3, session);
        if( namespace != null && !namespace.isEmpty())
        {
            // A number 42 is sent as [42], through the same wrapping as the string overload.
            setCommonPropertiesRestApi( session, namespace, path,
                    putValueInArray( propertyValue), accessLevel);
        }
        else
        {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }

    @Override
    public void setCommonProperties(ISession session, String namespace,
            String path, boolean propertyValue)
            throws InvalidResponseException {
        setCommonProperties(session, namespace, path, propertyValue, AccessLevel.PUBLIC);
    }
    
    @Override
    public void setCommonProperties(ISession session, String namespace,
            String path, boolean propertyValue, AccessLevel accessLevel)
            throws InvalidResponseException {
        since( IRseAPIConstants.v1_1_3, session);
        if( namespace != null && !namespace.isEmpty())
        {
            // A boolean true is sent as [true].
            setCommonPropertiesRestApi( session, namespace, path,
                    putValueInArray( propertyValue), accessLevel);
        }
        else
        {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }
    
    /**
     * Serializes a one-element JSON array holding the input, whatever its type; given a JSONArray
     * it produces a nested array.
     */
    private String putValueInArray( Object input)
    {
        JSONArray array = new JSONArray();
        array.put( input);
        return array.toString();
    }
    
    /**
     * Trims whitespace, then removes at most one trailing and then at most one leading slash, e.g.
     * " /a/b/ " gives "a/b" and "a//" gives "a/". It reads the first and last characters, so the
     * trimmed path must not be empty.
     */
    private String stripPathSeparator( String path)
    {
        path = path.trim();
        if( path.charAt( path.length() - 1) == '/')
        {
            path = path.substring( 0, path.length() - 1);
        }
        
        if( path.charAt( 0) == '/')
        {
            path = path.substring( 1);
        }
        
        return path;
    }
    
    /**
     * Shared PUT for every setCommonProperties overload: the body is the JSON text given, and
     * jsonPath is added only when path is non-null.
     */
    private void setCommonPropertiesRestApi(ISession session, String namespace,
            String path, String propertyInJson, AccessLevel accessLevel)
            throws InvalidResponseException {
        Param[] params = null;
        if (path != null) {
            Param jsonPath = new Param("jsonPath", path);
            params = new Param[1];
            params[0] = jsonPath;
        }
        IRestClient client = RestClientProvider.getRestClient();
        client.putJson(buildUrl(session.getBaseURL(),
                method, namespace, "", params), getHeaders(session, accessLevel), propertyInJson);
    }

    @Override
    public void deleteCommonProperties( ISession session, String namespace,
            String path) throws ResourceNotFoundException,
            InvalidResponseException {
        deleteCommonProperties(session, namespace, path, AccessLevel.PUBLIC);
    }

    @Override
    public void deleteCommonProperties(ISession session, String namespace,
            String path, AccessLevel accessLevel) throws ResourceNotFoundException, InvalidResponseException {
        since(IRseAPIConstants.v1_0_9, session);
        // With a null path no jsonPath is sent, so the request goes to the same URL that
        // deleteNamespace uses.
        if (namespace != null && !namespace.isEmpty()) {
            Param[] params = null;
            if (path != null) {
                Param jsonpath = new Param("jsonPath", path);
                params = new Param[1];
                params[0] = jsonpath;
            }
            IRestClient client = RestClientProvider.getRestClient();
            client.delete(buildUrl(session.getBaseURL(),
                    method, namespace, "", params), getHeaders(session, accessLevel));
        } else {
            throw new IllegalArgumentException(
                    "namespace cannot be null or empty");
        }
    }

    @Override
    public long getNamespaceLastModified(ISession session, String namespace)
            throws InvalidResponseException {
        return getNamespaceLastModified(session, namespace, AccessLevel.PUBLIC);
    }
    
    @Override
    public long getNamespaceLastModified(ISession session, String namespace, AccessLevel accessLevel)
            throws InvalidResponseException {
        // This operation checks the session against the later v1_1_1 constant rather than v1_0_9.
        since( IRseAPIConstants.v1_1_1, session);
        if( namespace != null && !namespace.isEmpty())
        {
            IRestClient client = RestClientProvider.getRestClient();
            // HEAD request, so no body is read; the result comes only from the response header.
            IRestResponse response = client.head(buildUrl( session.getBaseURL(), method, namespace, "", null), getHeaders(session, accessLevel));
            // The namespace-etag header value is returned as the modification marker.
            String etag = response.getHeaderString( "namespace-etag");
            // Long.parseLong throws NumberFormatException if the header is absent (null) or not a
            // decimal number.
            return Long.parseLong( etag);
        }
        else
        {
            throw new IllegalArgumentException( "namespace cannot be null or empty");
        }
    }

}
