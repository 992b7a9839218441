package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.ibm.zexplorer.rseapi.sdk.model.IUnixFile;

/**
 * A listing of a UNIX path: the attributes of the listed path itself, and its children. The
 * server names each child relative to the listed path; the builder gives each child its full
 * path, so "/u/me" and "a.txt" give "/u/me/a.txt". A name inside an archive starts with
 * "#virtual#" and is put right after the archive's path, as in "/u/a.zip#virtual#/dir/f.txt".
 */
public class UnixFileListing extends AbstractModelObject implements IUnixFileListing {

	private UnixFile[] children;
	private String lastModified;
	private String permissionsSymbolic = "";
	private int size;
	private String type = "";
	private String fileOwner = "";
	private String group = "";
	private String encoding = "";

	public static class Builder extends AbstractModelObject.Builder {
		private String parent;
		private String str;

		public Builder setParent(String parent) {
			this.parent = parent;
			return this;
		}

		public Builder setStr(String str) {
			this.str = str;
			return this;
		}

		public UnixFileListing build() {
			UnixFileListing listing = new UnixFileListing();
			listing = super.build(UnixFileListing.class, listing, str);
			if (listing.children != null) {
				for (UnixFile child : listing.children) {
					child.setName(fullPath(this.parent, child.getName()));
					child.transformer = listing.transformer;
				}
			}
			return listing;
		}

		private static String fullPath(String parent, String name) {
			if (parent == null || name.startsWith("/")) {
				return name;
			}
			if (name.startsWith("#")) {
				return parent + name;
			}
			return parent.endsWith("/") ? parent + name : parent + "/" + name;
		}
	}

	@Override
	public UnixFile[] getChildren() {
		return children;
	}

	@Override
	public String getLastModified() {
		return lastModified;
	}

	@Override
	public String getPermissionsSymbolic() {
		return permissionsSymbolic;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public String getType() {
		return type;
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

	/**
	 * True when a child has exactly this full path.
	 */
	@Override
	public boolean exists(String path) {
		if (children != null) {
			for (IUnixFile child : children) {
				if (child.getName().equals(path)) {
					return true;
				}
			}
		}
		return false;
	}
}
