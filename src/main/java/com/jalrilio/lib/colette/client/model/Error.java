/*
 * Immutable id, message and code triple, readable only through toString. Inside this package its
 * name hides java.lang.Error.
 */
package com.jalrilio.lib.colette.client.model;

public class Error {

	private final String id;
	private final String message;
	private final Integer code;

	public Error(String id, String message, Integer code) {
		this.id = id;
		this.message = message;
		this.code = code;
	}

	@Override
	public String toString() {
		return "Error{"
			+ "id='" + id + '\''
			+ ", message='" + message + '\''
			+ ", code=" + code
			+ '}';
	}
}
