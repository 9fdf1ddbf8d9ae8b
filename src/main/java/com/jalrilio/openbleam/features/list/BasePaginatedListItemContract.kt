package com.jalrilio.openbleam.features.list

/**
 * Base paginated list item contract
 */
interface BasePaginatedListItemContract<T> {

    /**
     * Get data
     *
     * @return data
     */
    fun data(): T

    /**
     * Is header item
     *
     * @return Boolean
     */
    fun isHeaderItem(): Boolean

}
