/*
 * Immutable network description made of type, ISP and extra-info strings, each exposed by a getter
 * and quoted in toString, so a null value prints as 'null'.
 */
package com.jalrilio.lib.colette.client.data;

public class Network {

	private final String networkType;
	private final String networkIsp;
	private final String networkExtraInfo;

	/**
	 * No argument is checked, so any field may be null.
	 */
	public Network(String networkType, String networkIsp, String networkExtraInfo) {
		this.networkType = networkType;
		this.networkIsp = networkIsp;
		this.networkExtraInfo = networkExtraInfo;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getNetworkIsp() {
		return networkIsp;
	}

	public String getNetworkExtraInfo() {
		return networkExtraInfo;
	}

	@Override
	public String toString() {
		return "Network{"
			+ "networkType='" + networkType + '\''
			+ ", networkIsp='" + networkIsp + '\''
			+ ", networkExtraInfo='" + networkExtraInfo + '\''
			+ '}';
	}
}
