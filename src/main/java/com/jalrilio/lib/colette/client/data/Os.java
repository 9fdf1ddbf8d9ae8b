/*
 * Immutable operating-system description made of a name, a version string and an SDK level, read
 * through getters. sdkInt is an Integer, so it may be null, and toString prints it unquoted.
 */
package com.jalrilio.lib.colette.client.data;

public class Os {

	private final String name;
	private final String version;
	private final Integer sdkInt;

	public Os(String name, String version, Integer sdkInt) {
		this.name = name;
		this.version = version;
		this.sdkInt = sdkInt;
	}

	public String getName() {
		return name;
	}

	public Integer getSdkInt() {
		return sdkInt;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return "Os{"
			+ "name='" + name + '\''
			+ ", version='" + version + '\''
			+ ", sdkInt=" + sdkInt
			+ '}';
	}
}
