/*
 * Wraps one bearer string, fixed at construction and returned unchanged.
 */
package com.jalrilio.lib.colette.client.data;

public class User {

	private final String bearer;

	public User(String bearer) {
		this.bearer = bearer;
	}

	public String getBearer() {
		return bearer;
	}
}
