/*
 * Services exception for empty results, which the converter produces from Room's
 * EmptyResultSetException.
 */
package com.jalrilio.openbleam.services.common.exception

class EmptyResultException(message: String?) : OpenBleamServicesException(message)
