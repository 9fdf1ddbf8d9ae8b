/*
 * Outcome of a request: the HTTP response code, which is primitive and so always present, plus an
 * Error and the Request, either of which may be null. toString nests their own toString output.
 */
package com.jalrilio.lib.colette.client.model;

public class Result {

	private final int httpResponseCode;
	private final Error error;
	private final Request request;

	public Result(int httpResponseCode, Error error, Request request) {
		this.httpResponseCode = httpResponseCode;
		this.error = error;
		this.request = request;
	}

	public Error getError() {
		return error;
	}

	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	public Request getRequest() {
		return request;
	}

	@Override
	public String toString() {
		return "Result{"
			+ "httpResponseCode=" + httpResponseCode
			+ ", error=" + error
			+ ", request=" + request
			+ '}';
	}
}
