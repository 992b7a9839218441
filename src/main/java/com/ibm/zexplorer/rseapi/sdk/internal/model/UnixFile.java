/*
 * Describes one entry of a Unix file listing: size, full path name, modification date, type,
 * symbolic permissions, owner, group and encoding. Its string fields start as empty strings except
 * parent, and setters let code fill an instance directly. isHidden and getParent both derive their
 * results from the name, and getParent caches its answer in the package-visible parent field.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ibm.zexplorer.rseapi.sdk.model.IUnixFile;

import java.util.Date;

public class UnixFile extends AbstractModelObject implements IUnixFile {
  /**
   * Held as an int although getSize returns a long, so the stored range is that of int.
   */
  private int size;
  private String name = "";
  
  /**
   * Left out of JSON mapping and assignable only from this package through setLink.
   */
  @JsonIgnore
  private String link = "";

  private Date lastModified;
  private String type = "";
  private String permissionsSymbolic = "";
  private String fileOwner = "";
  private String group = "";
  private String encoding = "";
  String parent = null;
  
  @Override
  public long getSize() {
    return size;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getLink() {
    return link;
  }

  @Override
  public Date getLastModified() {
    return lastModified;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getPermissionsSymbolic() {
    return permissionsSymbolic;
  }

  @Override
  public String getFileOwner() {
    return fileOwner;
  }

  @Override
  public String getGroup() {
    return group;
  }

  @Override
  public String getEncoding() {
    return encoding;
  }

  @Override
  public boolean isHidden(){
    // lastIndexOf returns -1 when there is no slash, so adding 1 gives 0 and the whole name is
    // checked. "/u/a/.profile" is hidden, but "/u/.a/b" is not, because only the last segment
    // counts.
    String file = this.name.substring(this.name.lastIndexOf("/") + 1);
    return file.startsWith(".");
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setName(String name) {
    this.name = name;
  }

  void setLink(String link) {
    this.link = link;
  }

  public void setLastModified(Date lastModified) {
    this.lastModified = lastModified;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setPermissionsSymbolic(String permissionsSymbolic) {
    this.permissionsSymbolic = permissionsSymbolic;
  }

  public void setFileOwner(String fileOwner) {
    this.fileOwner = fileOwner;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  @Override
  public String getParent(){
    // null means not yet computed, but it also stays null for names with no parent, so those are
    // recomputed on every call.
    if (this.parent == null){
      int i = this.name.lastIndexOf("/");
      // i > 0 rules out names with no slash (-1) and names whose only slash is the first
      // character. "/u/a" gives "/u", while "/etc" and "x" give null.
      if (i > 0){
        this.parent = this.name.substring(0, i); 
      }
    }
    return this.parent; 
  }
}
