/*
 * Declares the view and presenter pair for paged lists. The View extends BaseListView with filter,
 * search, share, FAB, sort and multi-selection controls. The Presenter loads data either from a
 * filter list or from name text, exposes pageLoaded and lastPage, and can reset paging.
 */
package com.jalrilio.openbleam.features.list

import com.jalrilio.openbleam.services.common.data.response.Page

interface PaginatedListContract {
    interface View<T>: BaseListView<T>{
        fun setFilterChipText()
        fun onFilterButtonClick()
        fun setSearchEditText(text: String?)
        fun setEnabled(enable: Boolean)
        fun setShareButtonVisibility(setVisibility: Boolean)
        fun setEmptyLayoutVisibility(visibility: Int)
        fun onFabClick(onClickListener: android.view.View.OnClickListener)
        fun setFabButtonVisibility(setVisibility: Boolean)
        fun undoMultiSelection()
        fun onSortButtonClick()
        fun clearSearchEditText()
    }

    interface Presenter<T>{
        /**
         * filters defaults to null, so a call to loadData() with no arguments resolves to this
         * overload.
         */
        fun loadData(filters: List<ListFilter>? = null)
        fun loadData(nameText: String)
        fun deleteItems(idsList: List<T>)
        /**
         * PaginatedListActivity calls resetPaging and then loadData(nameText) for each debounced
         * search.
         */
        val pageLoaded: Int
        var lastPage: Page?
        fun resetPaging()
    }
}
