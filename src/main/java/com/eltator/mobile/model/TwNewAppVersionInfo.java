package com.eltator.mobile.model;

/**
 * Answer of do=update: updateflag 0 = no update; updatetype 1 optional, 2 forced; softsize < 0
 * unknown size; key, when present, is a new private key.
 */
public class TwNewAppVersionInfo {

	private String key;
	private int updateflag;
	private String newversion;
	private int softsize;
	private int updatetype;
	private String newVersionurl;
	private String appname;

	public String getKey() {
		return key;
	}

	public int getUpdateflag() {
		return updateflag;
	}

	public String getNewversion() {
		return newversion;
	}

	public int getSoftsize() {
		return softsize;
	}

	public int getUpdatetype() {
		return updatetype;
	}

	public String getNewVersionurl() {
		return newVersionurl;
	}

	public String getAppname() {
		return appname;
	}

	@Override
	public String toString() {
		// key is masked so logging this object never prints the private key; only whether it is
		// null stays visible.
		return "TwNewAppVersionInfo [updateflag=" + updateflag + ", newversion=" + newversion
				+ ", softsize=" + softsize + ", updatetype=" + updatetype + ", newVersionurl="
				+ newVersionurl + ", appname=" + appname + ", key=" + (key == null ? "null" : "***") + "]";
	}
}
