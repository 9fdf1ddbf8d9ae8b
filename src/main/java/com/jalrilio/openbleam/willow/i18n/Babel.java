package com.jalrilio.openbleam.willow.i18n;

/**
 * Allow to get a String from a key. A Babel is linked to a {@link Translation},
 * and so, will be able to resolve only the keys translated inside the Translation.
 *
 * @see Translation
 */
public class Babel {
	private final Translation fallback;
	private final Translation current;

	/**
	 * Create a Babel.
	 *
	 * @param fallback a Translation that must be as complete as possible
	 * @param current an optional Translation instance
	 */
	public Babel(final Translation fallback, final Translation current) {
		this.fallback = fallback;
		this.current = current;
	}

	/**
	 * Create a Babel.
	 *
	 * @param translation a Translation
	 */
	public Babel(final Translation translation) {
		this(translation, null);
	}

	/**
	 * Get the String from a key.
	 *
	 * @param key a key
	 * @return a String
	 */
	public String getString(final String key) {
		// A key that the current translation lacks or maps to null resolves through the fallback.
		// A key missing from both yields null.
		return (current != null)
				? current.get(key) != null ? current.get(key) : fallback.get(key)
				: fallback.get(key);
	}
}
