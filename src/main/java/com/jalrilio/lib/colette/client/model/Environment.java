/*
 * Each constant fixes the base URL of the event-collector API for one deployment stage, and
 * getBaseUrl returns it unchanged.
 */
package com.jalrilio.lib.colette.client.model;

public enum Environment {

	INTEGRATION("https://integration.collector.example/api/event-collector/v1"),
	PREPRODUCTION("https://preprod.collector.example/api/event-collector/v1"),
	PRODUCTION("https://api.collector.example/api/event-collector/v1");

	private final String baseUrl;

	Environment(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}
}
