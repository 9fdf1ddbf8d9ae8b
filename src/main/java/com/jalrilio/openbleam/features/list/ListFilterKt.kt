@file:JvmName("ListFilterKt")

package com.jalrilio.openbleam.features.list

import kotlin.reflect.KClass

/**
 * Check if the list contains a filter
 *
 * @param cls Filter class
 * @return Boolean
 */
fun List<ListFilter>.contains(cls: KClass<out ListFilter>): Boolean {
    // Also matches subclasses, since isInstance accepts any subtype of cls.
    return any { cls.java.isInstance(it) }
}
