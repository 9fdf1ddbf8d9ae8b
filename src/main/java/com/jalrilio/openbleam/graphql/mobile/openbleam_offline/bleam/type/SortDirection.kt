/*
 * Holds the sort directions ASC and DESC with their raw strings, and a fallback.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type

enum class SortDirection(val rawValue: kotlin.String) {
	ASC("ASC"),
	DESC("DESC"),
	/**
	 * FALLBACK VALUE FOR UNKNOWN ENUM VALUES
	 */
	UNKNOWN__("UNKNOWN__");

	companion object {
		/**
		 * Unlike valueOf, never throws: any string other than "ASC" or "DESC" yields UNKNOWN__,
		 * e.g. "Asc".
		 */
		fun safeValueOf(rawValue: kotlin.String): SortDirection = values().find { it.rawValue == rawValue } ?: UNKNOWN__
	}
}
