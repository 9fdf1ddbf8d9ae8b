/*
 * Wraps a paginated list entry as either a header or data; a non-empty title makes it a header.
 */
package com.jalrilio.openbleam.features.list

/**
 * Base paginated list item
 */
abstract class BasePaginatedListItem<T>(open val headerTitle: String? = null,
                                        open val data: T? = null)
    : BasePaginatedListItemContract<T> {

    override fun data(): T = data as T

    override fun isHeaderItem(): Boolean = headerTitle.isNullOrEmpty().not()

}
