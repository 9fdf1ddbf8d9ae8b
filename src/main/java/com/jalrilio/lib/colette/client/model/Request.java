/*
 * Describes a request. Method and content type are fixed at construction, while url, headers and
 * body are set afterwards and stay null until then.
 */
package com.jalrilio.lib.colette.client.model;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Request {

	private final String method;
	private final String contentType;
	private String url;
	private Map<String, String> headers;
	private byte[] body;

	public Request(String method, String contentType) {
		this.method = method;
		this.contentType = contentType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		// The map is stored as given, so later changes the caller makes to it show through here.
		this.headers = headers;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	/**
	 * Header values are left out, so the bearer is not printed.
	 */
	@Override
	public String toString() {
		// The body is decoded as UTF-8 for printing, so bytes that are not valid UTF-8 show as
		// replacement characters. A null map or body prints as null.
		return "Request{"
			+ "method='" + method + '\''
			+ ", contentType='" + contentType + '\''
			+ ", url='" + url + '\''
			+ ", headers=" + (headers == null ? null : headers.keySet())
			+ ", body=" + (body == null ? null : new String(body, StandardCharsets.UTF_8))
			+ '}';
	}
}
