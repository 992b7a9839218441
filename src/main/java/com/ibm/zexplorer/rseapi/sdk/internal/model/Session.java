/*
 * Holds the state of a connection: credentials, token, base URL, auth header, server information
 * and password expiry details. The Builder collects these, trimming the URL as it is set, copies
 * them into a new Session and returns what the inherited build gives back. After building, the
 * token, auth header and server information can still be replaced through setters, and logout
 * clears every field and swaps in the transformer of a default-built Session.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IPasswordExpiryInfo;
import com.ibm.zexplorer.rseapi.sdk.model.IServerInformation;
import com.ibm.zexplorer.rseapi.sdk.model.ISession;
import com.ibm.zexplorer.rseapi.sdk.model.IToken;

public class Session extends AbstractModelObject implements ISession {
   private ICredential credentials;
   private IToken token;
   private String baseURL;
   private String authHeader;
   private IServerInformation serverInfo;
   private IPasswordExpiryInfo passwordExpiryInfo;

   public static class Builder extends AbstractModelObject.Builder {
      private ICredential c;
      private IToken t;
      private String url;
      private String authHeader;
      private IServerInformation server;
      private IPasswordExpiryInfo passwordExpiry;

      public Session.Builder setCredential(ICredential credential) {
         this.c = credential;
         return this;
      }

      public Session.Builder setToken(IToken t) {
         this.t = t;
         return this;
      }

      /**
       * Strips one trailing slash, then one trailing "/rseapi", so a value ending in "/rseapi/"
       * loses both, while one ending in "/rseapi/api" is kept unchanged. A null url throws
       * NullPointerException at endsWith.
       */
      public Session.Builder setUrl(String url) {
        this.url = url;
        String rseapi = "/rseapi";
        if (url.endsWith("/")) {
          this.url = url.substring(0, url.length()-1);
        }
        // Tests this.url, not the argument, so the suffix check sees the value already stripped of
        // its slash.
        if(this.url.endsWith(rseapi)){
          this.url = this.url.substring(0, this.url.length()-rseapi.length());
        }
        return this;
      }

      public Session.Builder setAuthHeader(String authHeader) {
        this.authHeader = authHeader;
        return this;
      }

      public Session.Builder setServer(IServerInformation server) {
        this.server = server;
        return this;
      }

      public Session.Builder setPasswordExpiryInfo(IPasswordExpiryInfo passwordExpiry) {
        this.passwordExpiry = passwordExpiry;
        return this;
      }

      public Session build() {
         Session s = new Session();
         s.credentials = this.c;
         s.token = this.t;
         s.baseURL = this.url;
         s.authHeader = this.authHeader;
         s.serverInfo = this.server;
         s.passwordExpiryInfo = this.passwordExpiry;
         // Every field is copied onto the session before this call; the object the inherited build
         // returns is the one handed back.
         s = super.build(Session.class, s);
         return s;
      }
   }

   /**
    * Afterwards each getter in this class that returns a field of the session returns null.
    */
   public void logout(){
     credentials = null;
     token = null;
     this.baseURL = null;
     this.authHeader = null;
     this.serverInfo = null;
     this.passwordExpiryInfo = null;
     // The throwaway session is built with no fields set, so only its transformer is taken from
     // it.
     this.transformer = (new Session.Builder()).build().getTransformer(); // reset to the transformer of a default session
   }

  @Override
  public String getBaseURL() {
    return baseURL;
  }

   public ICredential getCredentials() {
      return credentials;
   }

   @Override
   public IToken getToken() {
      return token;
   }

   /**
    * Takes the concrete Token, whereas the builder's setToken accepts any IToken.
    */
   public void setToken(Token token) {
    this.token = token;
  }

  @Override
  public String getAuthHeader() {
    return authHeader;
  }

  public void setAuthHeader(String authHeader) {
    this.authHeader = authHeader;
  }

  @Override
  public IServerInformation getServerInfo() {
    return serverInfo;
  }

  @Override
  public IPasswordExpiryInfo getPasswordExpiryInfo() {
    return passwordExpiryInfo;
  }

  /**
   * Package-private, so only code in this package can replace the server information after
   * building.
   */
  void setServer(IServerInformation server) {
    this.serverInfo = server;
  }

}
