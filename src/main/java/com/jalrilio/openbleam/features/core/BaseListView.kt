/*
 * View contract for screens that show a list with empty and loading states.
 */
package com.jalrilio.openbleam.features.core

interface BaseListView<T, in O> : BaseView<T> {
    fun notifyList(dataSet: List<O>)
    fun setEmptyListVisibility(visible: Boolean)
    fun setLoadingIndicator(active: Boolean)
}
