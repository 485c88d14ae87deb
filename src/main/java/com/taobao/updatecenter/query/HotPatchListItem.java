/*
 * Plain bean for one patch entry, used in both directions: the request side sets name and
 * locVersion, and the answer side fills version, packageUrl and size through the setters. Every
 * field is a string and starts null, and nothing here checks or converts them, so callers parse
 * size themselves.
 */
package com.taobao.updatecenter.query;

/**
 * A patch: sent with the name and the version the app holds (locVersion), answered with the
 * version on offer, its package URL and size in bytes.
 */
public class HotPatchListItem {

	private String name;

	private String packageName;

	private String version;

	private String locVersion;

	private String packageUrl;

	/**
	 * Stays a string, so a missing or non-numeric size shows up only where it is parsed.
	 */
	private String size;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLocVersion() {
		return locVersion;
	}

	public void setLocVersion(String locVersion) {
		this.locVersion = locVersion;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
