/*
 * Unchecked exception that Meta throws when a LIST property annotation is inconsistent.
 */
package com.jalrilio.openbleam.willow.meta;

public class MetaException extends RuntimeException {
	public MetaException(String message) {
		super(message);
	}
}
