/*
 * Carries one element together with its position and the overall count; index defaults to zero.
 */
package com.jalrilio.openbleam.services.offline.util

data class IndexedBag<T>(val index: Long = 0L, val total: Long, val element: T)
