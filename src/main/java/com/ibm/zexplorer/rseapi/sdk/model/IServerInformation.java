/*
 * Read-only server details: host, port, base path and auth methods as strings, versions as Jackson
 * Version objects, and flags as boxed Boolean rather than boolean.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

import com.fasterxml.jackson.core.Version;

public interface IServerInformation {
    public String getRseapi_hostname();
    public Version getZos_version();
    public Version getRse_version();
    public String getRseapi_port();
    public Version getRseapi_version();
    public String getBase_path();
    public Boolean getCea_tso_set();
    public Boolean getJson_pretty_output();
    public String getRseapi_auth_methods();
    public Boolean getRce_enabled();
}
