/*
 * Represents an authentication token: the authorization string, server-reported details such as
 * domain, user, creation and expiration, and an expired flag. The Builder requires a data type,
 * starts from a supplied Token or a new one, replaces it with one parsed from tokenInfo when that
 * is set, and then applies the authorization string and the expired flag. isExpired parses the
 * expiration text with the date pattern, compares it with the current time and sets the flag once
 * that time has passed.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ibm.zexplorer.rseapi.sdk.model.IToken;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class Token extends AbstractModelObject implements IToken {
   /**
    * Expiration text must match this pattern. Day and month names are parsed in English, as the
    * server sends them.
    */
   private static String DATE_FORMAT_PATTERN = "EEE MMM dd HH:mm:ss zzz yyyy";

   /**
    * transient keeps the authorization string out of Java serialization; in the shown code only
    * the Builder assigns it.
    */
   private transient String authorization;
   /**
    * isExpired only ever sets this to true; only the Builder can set it back to false.
    */
   private boolean expired;

   private String domain;
   private String expiration;
   private String userId;
   private String creation;

   @JsonIgnore
   private String validation;
   public static class Builder extends AbstractModelObject.Builder {
      private String authorization;
      private String tokenInfo;
      private Token token;
      private boolean expired;

      public Builder() {
         super();
      }

      public IToken build() {
         // dataType comes from the parent builder and picks the transformer below, so building
         // fails early without it.
         if (dataType == null) {
            throw new RuntimeException("Data type must be set building the object");
         }

         if (token == null) {
            token = new Token();
         }
         
         // A parsed tokenInfo replaces any object given through setTokenObject; the two are not
         // merged.
         if (tokenInfo != null) {
            ObjectTransformer transformer = ObjectTransformer.getTransformer(dataType);
            token = transformer.toObject(Token.class, tokenInfo);
         }

         // Applied after parsing so the authorization survives that replacement; when null, a
         // supplied token object keeps its own value.
         if (authorization != null) {
            token.authorization = authorization;
         }
         
         // Copied unconditionally, so a builder whose setExpired was never called sets the flag to
         // false, even on a token object passed in that was already expired.
         token.expired = this.expired;
         
         return token;
      }

      public Builder setToken(String authorization) {
         this.authorization = authorization;
         return this;
      }

      public Builder setTokenInfo(String tokenInfo) {
         this.tokenInfo = tokenInfo;
         return this;
      }

      public Builder setTokenObject(Token tokenObject) {
         this.token = tokenObject;
         return this;
      }

      public Builder setExpired(boolean expired) {
         this.expired = expired;
         return this;
      }
   }

   @Override
   public String getTokenStr() {
      return authorization;
   }

  @Override
  public boolean isExpired() {

    try {
      // Once the flag is true the date is not parsed again.
      if (!expired) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(Token.DATE_FORMAT_PATTERN, Locale.ENGLISH);
        // A null or malformed expiration throws here; the catch returns true without setting the
        // flag, so every later call parses again.
        ZonedDateTime zonedDateTime = ZonedDateTime.parse(expiration, formatter);

        long expiredAt = zonedDateTime.toEpochSecond();
        // Dividing milliseconds by 1000 gives whole seconds to match toEpochSecond. Because the
        // test below is strictly greater, the expiry second itself still counts as valid.
        long now = Instant.now().toEpochMilli() / 1000;

        if (now > expiredAt) {
          expired = true;
        }
      }
    } catch (Exception e) {
      // error in date format, treated as expired
      return true;
    }
    return expired;
  }

   @Override
   public String getDomain() {
      return domain;
   }

  @Override
  public String getExpiration() {
    return expiration;
  }

  @Override
  public String getUserId() {
    return userId;
  }

  @Override
  public String getCreation() {
    return creation;
  }
}
