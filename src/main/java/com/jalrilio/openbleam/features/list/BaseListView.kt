package com.jalrilio.openbleam.features.list

import androidx.annotation.StringRes

import com.jalrilio.openbleam.services.common.data.response.Page

/**
 * T is contravariant, so a view of a wider item type can stand in where a narrower one is
 * expected.
 */
interface BaseListView<in T> {

    /**
     * Add a loading indicator
     *
     * @param active Loading enabled
     */
    fun setLoadingIndicator(active: Boolean)

    /**
     * Set the list title
     *
     * @param page Page
     * @param resId Resource id
     */
    fun setListTitle(page: Page, resId: Int)

    /**
     * Set the list title
     *
     * @param total Number of item
     * @param resId Resource id
     */
    fun setListTitle(total: Int, resId: Int)

    /**
     * Notify the adaptor
     *
     * @param dataSet Data Set
     */
    fun notifyList(dataSet: List<T>)

    /**
     * Set the empty list visibility
     *
     * @param visible Visible
     */
    fun setEmptyListVisibility(visible: Boolean)

    /**
     * Set the empty list text
     *
     * @param resid Int
     */
    fun setEmptyListText(@StringRes resid: Int)

}
