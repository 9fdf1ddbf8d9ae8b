/*
 * Error with code 600 reporting a field whose value has an invalid date format.
 */
package com.jalrilio.openbleam.features.dory.exception

class InvalidDateFormatException(val field: String, val value: String) :
    DoryException("The field $field ($value) has invalid date format.", 600)
