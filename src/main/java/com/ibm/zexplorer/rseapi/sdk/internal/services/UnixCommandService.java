/*
 * Runs UNIX commands in a given directory through the remote API. Each call posts a body with path
 * and invocation fields under the shared /unixcommands segment. run reads the whole reply and
 * builds either a plain or a pretty command-output model, chosen by the prettyOutput flag.
 * runInShell posts to the shellcommand resource and returns the reply as an unread stream.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.internal.model.CommandOutput;
import com.ibm.zexplorer.rseapi.sdk.internal.model.PrettyCommandOutput;
import com.ibm.zexplorer.rseapi.sdk.internal.model.json.JsonTransformer;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Header;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestClient;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.model.ICommandOutput;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.services.IUnixCommandService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * Implementation of the APIs from the UNIX Command section of the RSE API 
 */
public class UnixCommandService extends RseApiV1 implements IUnixCommandService {
    
    /**
     * Static path segment for both calls; runInShell appends the shellcommand resource after it,
     * while run posts to it directly.
     */
    private static String method = "/unixcommands";

    @Override
    public ICommandOutput run(ISession session, String path, String command,  boolean prettyOutput)
            throws InvalidResponseException {
        
        if ((session == null) || (path == null) || (command == null)) {
            throw new IllegalArgumentException();
        }
        // The working directory and the command must both be non-empty; if either is empty or
        // null, the call fails before any request is made.
        if(path.isEmpty() || command.isEmpty()){
            throw new IllegalArgumentException();
        }

        IRestClient client = RestClientProvider.getRestClient();

        ArrayList<Header> headers = new ArrayList<Header>();
        headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
        // This header is named pretty-output, unlike the TSO service's prettyOutput; its true or
        // false value also picks the model used below.
        Header pretty = new Header("pretty-output", Boolean.toString(prettyOutput));
        headers.add(pretty);


        Map<String,String> reqBody = new HashMap<String,String>();
        reqBody.put("path", path);
        reqBody.put("invocation", command);

        // The map becomes the request body: for example, path /u/x and command ls give path and
        // invocation entries holding those values. trim strips surrounding whitespace from the
        // serialized text.
        String bodyJson = JsonTransformer.json.toString(reqBody);
                
        IRestResponse response = client.postJson(buildUrl(session.getBaseURL(), method, "", "",
                new Param[] {}), headers.toArray(new Header[0]), bodyJson.trim());
        String responseStr = response.readEntity(String.class);
        
        if (!prettyOutput) {
            CommandOutput.Builder b = new CommandOutput.Builder();
            b.setStr(responseStr);
            // The media type comes from the inherited getResponseMediaType, not from the response
            // object.
            b.setDataType(this.getResponseMediaType());
            return b.build();

        } else {
            PrettyCommandOutput.Builder b = new PrettyCommandOutput.Builder();
            b.setStr(responseStr);
            b.setDataType(this.getResponseMediaType());
            return b.build();
        }
        
    }

    @Override
    public InputStream runInShell(ISession session, String path, String command, Map<String,String> envVars) throws InvalidResponseException {
        if ((session == null) || (path == null) || (command == null)) {
            throw new IllegalArgumentException();
        }
        if(path.isEmpty() || command.isEmpty()){
            throw new IllegalArgumentException();
        }

        String resource = "shellcommand";
        IRestClient client = RestClientProvider.getRestClient();

        ArrayList<Header> headers = new ArrayList<Header>();
        headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));

        Map<String,String> reqBody = new HashMap<String,String>();
        reqBody.put("path", path);
        reqBody.put("invocation", command);
        // A null map simply leaves out the key. Otherwise the variables are serialized to one
        // string first and stored as that string value, so they arrive nested as text inside the
        // body rather than as a separate map.
        if (envVars != null) {
            reqBody.put("environmentVariables", JsonTransformer.json.toString(envVars));
        }
        String bodyJson = JsonTransformer.json.toString(reqBody);
            
        IRestResponse response = client.postPlainTxtResponse(buildUrl(session.getBaseURL(), method, resource, "",
                new Param[] { }), headers.toArray(new Header[0]),bodyJson.trim());

        // The caller owns the returned stream and must close it.
        return response.readEntity(InputStream.class);
    }
}
