/*
 * Error with code 601 for an unknown field name, listing the accepted names in its message.
 */
package com.jalrilio.openbleam.features.dory.exception

class InvalidFieldException(
    val field: String,
    val availableFields: List<String>
) : DoryException(
    "Unknown requested field '$field'. Available fields are : $availableFields.",
    601
)
