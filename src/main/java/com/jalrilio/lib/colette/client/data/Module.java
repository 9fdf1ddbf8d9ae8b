/*
 * Immutable description of a module (name, version name and code, install id and license id),
 * exposed through getters and toString.
 */
package com.jalrilio.lib.colette.client.data;

public class Module {

	private final String name;
	private final String versionName;
	private final Integer versionCode;
	private final String installId;
	private final String licenseId;

	/**
	 * Every argument, including the Integer version code, may be null, and nothing is validated.
	 */
	public Module(String name, String versionName, Integer versionCode, String installId, String licenseId) {
		this.name = name;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.installId = installId;
		this.licenseId = licenseId;
	}

	public String getInstallId() {
		return installId;
	}

	public String getLicenseId() {
		return licenseId;
	}

	public String getName() {
		return name;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	@Override
	public String toString() {
		// String fields print in quotes and the version code prints without them.
		return "Module{"
			+ "name='" + name + '\''
			+ ", versionName='" + versionName + '\''
			+ ", versionCode=" + versionCode
			+ ", installId='" + installId + '\''
			+ ", licenseId='" + licenseId + '\''
			+ '}';
	}
}
