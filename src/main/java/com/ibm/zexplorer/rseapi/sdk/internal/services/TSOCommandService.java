/*
 * Runs TSO commands through the remote API by sending each command as a query parameter on a PUT
 * request with the session's authentication header. The run pair reads the whole reply and reduces
 * it to a string, choosing the plain or line-list model by the prettyOutput flag. The runInShell
 * pair returns the reply as an unread stream. In each pair the shorter overload sends no shell-id
 * header and the longer one adds it.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.services;

import com.ibm.zexplorer.rseapi.sdk.exceptions.InvalidResponseException;
import com.ibm.zexplorer.rseapi.sdk.internal.model.TSOCommandOutput;
import com.ibm.zexplorer.rseapi.sdk.internal.model.TSOCommandPrettyOutput;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Header;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestClient;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.IRestResponse;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.Param;
import com.ibm.zexplorer.rseapi.sdk.internal.rest.RestClientProvider;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.services.ITSOCommandService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/*
 * Implementation of the APIs from the TSO Command section of the RSE API 
 */
public class TSOCommandService extends RseApiV1 implements ITSOCommandService {

    @Override
    public String run(ISession session, String command,boolean prettyOutput)
            throws InvalidResponseException {
      return doRun(session, command, prettyOutput, Optional.empty());
    }

    @Override
    public String run(ISession session, String command, boolean prettyOutput, String shellID)
            throws InvalidResponseException {
      // Optional.of rejects a null shellID with NullPointerException; use the three-argument form
      // when no shell-id header is wanted.
      return doRun(session, command, prettyOutput,Optional.of(shellID));
    }

    private String doRun(ISession session, String command,boolean prettyOutput, Optional<String> shellID)
            throws InvalidResponseException {

        if ((session == null) || (command == null)) {
            throw new IllegalArgumentException();
        }
        // An empty command is refused before any request is made, just like a null one.
        if(command.isEmpty()){
            throw new IllegalArgumentException();
        }

        String method = "/tso";

        IRestClient client = RestClientProvider.getRestClient();

        Param commandParam = new Param("command",command);

        ArrayList<Param> params = new ArrayList<Param>();
        params.add(commandParam);

        // The command goes in the URL query, not the body; buildUrl receives empty resource and
        // extra segments.
        URL url = this.buildUrl(session.getBaseURL(), method, "", "", params.toArray(new Param[0]));

        // The flag is sent as the string true or false, and it also decides below which model
        // parses the reply.
        Header prettyOutputHeader = new Header("prettyOutput",Boolean.toString(prettyOutput));

        ArrayList<Header> headers = new ArrayList<Header>();
        headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
        headers.add(prettyOutputHeader);
        shellID.ifPresent((shell) -> {
                Header shellIDHeader = new Header("shell-id",shell);
                headers.add(shellIDHeader);
        });

        // The PUT carries an empty string body because the command and options are already in the
        // URL and headers.
        IRestResponse response = client.putJson(url, headers.toArray(new Header[headers.size()]), "");
        String responseStr = response.readEntity(String.class);
        
        // In plain mode the model yields one output string, which is returned as is.
        if(!prettyOutput){
            TSOCommandOutput.Builder b = new TSOCommandOutput.Builder();
            b.setStr(responseStr);
            TSOCommandOutput output = b.build();
            return output.getOutput();
        } else {
            TSOCommandPrettyOutput.PrettyBuilder b = new TSOCommandPrettyOutput.PrettyBuilder();
            b.setStr(responseStr);
            TSOCommandPrettyOutput pretty = b.build();
            // Each line gets a trailing newline, so lines A and B become A, newline, B, newline,
            // and an empty list yields an empty string.
            List<String> outputs = pretty.getOutput();
            StringBuffer buffer = new StringBuffer();
            for(String string : outputs){
                buffer.append(string);
                buffer.append("\n");
            }
            return buffer.toString();
        }

        
    }
    @Override
    public InputStream runInShell(ISession session, String command)
            throws InvalidResponseException {
        return doRunInShell(session, command, Optional.empty());
    }

    @Override
    public InputStream runInShell(ISession session, String command, String shellID)
            throws InvalidResponseException {
        return doRunInShell(session, command, Optional.of(shellID));
    }

    private InputStream doRunInShell(ISession session, String command, Optional<String> shellID)
            throws InvalidResponseException {

        if ((session == null) || (command == null)) {
            throw new IllegalArgumentException();
        }
        if(command.isEmpty()){
            throw new IllegalArgumentException();
        }

        // Shell commands use their own path under /tso but the same command query parameter as
        // run.
        String method = "/tso/shellcommand";

        IRestClient client = RestClientProvider.getRestClient();

        ArrayList<Param> params = new ArrayList<Param>();
        Param commandParam = new Param("command",command);
        params.add(commandParam);

        URL url = this.buildUrl(session.getBaseURL(), method, "", "", params.toArray(new Param[0]));
        
        ArrayList<Header> headers = new ArrayList<Header>();
        headers.add(Header.newAuthHeader(session.getToken().getTokenStr()));
        shellID.ifPresent((shell) -> {
            Header shellIDHeader = new Header("shell-id",shell);
            headers.add(shellIDHeader);
        });

        // The reply is requested as plain text and returned unread; the caller owns the stream and
        // must close it.
        IRestResponse response = client.putPlainTxtResponse(url,headers.toArray(new Header[headers.size()]));
        return response.readEntity(InputStream.class);
    }
}
