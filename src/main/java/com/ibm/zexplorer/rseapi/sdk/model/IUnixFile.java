/*
 * Unix file metadata, with constant attribute names that match the getters' property names.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public interface IUnixFile {
	/**
	 * Each value is the bean property name of a getter below, such as permissionsSymbolic for
	 * getPermissionsSymbolic.
	 */
	public final static String PERMISSION_ATTRIBUTE = "permissionsSymbolic";
	public final static String OWNER_ATTRIBUTE = "fileOwner";
	public final static String GROUP_ATTRIBUTE = "group";
	public final static String ENCODING_ATTRIBUTE = "encoding";
	public final static String SIZE_ATTRIBUTE = "size";
	public final static String LAST_MODIFIED_ATTRIBUTE = "lastModified";
	public final static String TYPE_ATTRIBUTE = "type";

	/**
	 * Holds six of the seven names, leaving out ENCODING_ATTRIBUTE; the list from Arrays.asList is
	 * fixed-size, so add or remove throws.
	 */
	public final static List<String> ALL_ATTRIBUTES = Arrays.asList(
		new String[] {
			PERMISSION_ATTRIBUTE, 
			SIZE_ATTRIBUTE,
			LAST_MODIFIED_ATTRIBUTE,
			TYPE_ATTRIBUTE,
			OWNER_ATTRIBUTE,
			GROUP_ATTRIBUTE			
		});
	
    long getSize();

    String getName();

    Date getLastModified();

    String getType();

    String getEncoding();

    String getGroup();

    String getFileOwner();

    String getPermissionsSymbolic();

    String getParent();
    
    boolean isHidden();

}
