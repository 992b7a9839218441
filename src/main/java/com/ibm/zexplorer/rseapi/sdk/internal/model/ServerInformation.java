/*
 * Describes the server a session talks to: host name, port, base path, auth methods, three flags
 * and three version strings. The Builder fills the snake_case fields from response text through
 * the inherited build. Each of the three version getters parses its string with parseVersion on
 * the first call and caches the resulting Version in an Optional, so later calls return the same
 * object without parsing again.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.core.Version;
import com.ibm.zexplorer.rseapi.sdk.model.IServerInformation;

import java.util.Optional;

public class ServerInformation extends AbstractModelObject implements IServerInformation {
  private String rseapi_hostname = "";
  private String zos_version = "";
  private String rse_version = "";
  private String rseapi_port = "";
  private String rseapi_version = "";
  private String base_path = "";
  private String rseapi_auth_methods = "";
  private Boolean cea_tso_set = false;
  private Boolean json_pretty_output = true;
  private Boolean rce_enabled = false;

  /**
   * Caches for the parsed versions; empty means not yet parsed, not that the server sent no
   * version.
   */
  private Optional<Version> rseApiVersion = Optional.empty();
  private Optional<Version> zosVersion = Optional.empty();
  private Optional<Version> rseVersion = Optional.empty();

  public static class Builder extends AbstractModelObject.Builder {
    private String objStr;

    public ServerInformation.Builder setStr(String objStr) {
      this.objStr = objStr;
      return this;
    }

    public ServerInformation build() {
      ServerInformation server = new ServerInformation();
      server = super.build(ServerInformation.class, server, objStr);
      return server;
    }
  }
  @Override
  public String getRseapi_hostname() {
    return rseapi_hostname;
  }

  @Override
  public Version getZos_version() {
    // Parsing happens only while the cache is empty. If parseVersion throws NumberFormatException
    // the cache stays empty, so the next call parses again; for example zos_version "2.4" is
    // cached as 2.4.0.
    if (!zosVersion.isPresent()) {
      Version version = parseVersion(zos_version);
      zosVersion = Optional.of(version);
    }
    return zosVersion.get();
  }

  @Override
  public Version getRse_version() {
    if (!rseVersion.isPresent()) {
      Version version = parseVersion(rse_version);
      rseVersion = Optional.of(version);
    }
    return rseVersion.get();
  }

  @Override
  public String getRseapi_port() {
    return rseapi_port;
  }

  @Override
  public Version getRseapi_version() {
    // Same lazy parse-and-cache as getZos_version, using rseapi_version.
    if (!rseApiVersion .isPresent()) {
      Version version = parseVersion(rseapi_version);
      rseApiVersion = Optional.of(version);
    }
    return rseApiVersion.get();
  }

  /**
   * Splits on dots. A missing minor or patch becomes 0, so "4.1" gives 4.1.0, and an empty string
   * gives 0.0.0. Only the patch part has non-digits stripped, so "2.4.1a" gives 2.4.1. A
   * non-numeric major or minor makes Integer.valueOf throw NumberFormatException.
   */
  private Version parseVersion(String str) {
    // split drops trailing empty strings, so "4.1." gives parts {"4","1"}; an empty input gives
    // one empty part, which the isEmpty check below leaves as major 0.
    String[] parts = str.split("\\.");
    int major = 0;
    if (parts.length > 0 && !parts[0].isEmpty()) {
      major = Integer.valueOf(parts[0]);
    }
    int minor = 0;
    if (parts.length > 1) {
      minor = Integer.valueOf(parts[1]);
    }
    int patch = 0;
    if (parts.length > 2) {
      // The regex keeps digits and dots, and no dots can remain since the string was already split
      // on them. A patch with no digits at all, such as "x", becomes the empty string and
      // Integer.valueOf throws.
      patch = Integer.valueOf(parts[2].replaceAll("[^\\d.]", ""));
    }
    // The snapshot, group id and artifact id arguments are all empty strings, so two versions
    // parsed here differ only in their three numbers.
    return new Version(major,  minor,  patch, "", "", "");
  }

  @Override
  public String getBase_path() {
    return base_path;
  }
  
  @Override
  public Boolean getCea_tso_set(){
    return cea_tso_set;
  }

  @Override
  public Boolean getJson_pretty_output() {
    return json_pretty_output;
  }

  @Override
  public String getRseapi_auth_methods() {
    return rseapi_auth_methods;
  }

  @Override
  public Boolean getRce_enabled() {
    return rce_enabled;
  }
}
