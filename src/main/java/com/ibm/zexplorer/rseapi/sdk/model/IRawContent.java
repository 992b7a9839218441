/*
 * Unparsed content as a stream, together with its ETag value.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

import java.io.InputStream;

public interface IRawContent {

    InputStream getInputStream();

    String getETag();

}
