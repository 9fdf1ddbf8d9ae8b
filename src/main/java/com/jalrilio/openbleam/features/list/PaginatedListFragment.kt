/*
 * A reusable list screen that acts as the view half of a presenter contract and shows pages of
 * items in a RecyclerView. The presenter and adapter are assigned from outside; onViewCreated
 * attaches the adapter, wires the listeners, then resets paging and asks the presenter for the
 * first page. The presenter answers through notifyList, setLoadingIndicator,
 * setEmptyListVisibility and the title setters. Scrolling to the end asks for the next page, and a
 * pull on either swipe layout restarts from the first page. When enabled by argument, a long press
 * starts a multi-selection whose items can be deleted from the bottom bar; isMultiSelect and the
 * saved fabListener carry this state between the click handlers and undoMultiSelection.
 */
package com.jalrilio.openbleam.features.list

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.features.core.R
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.common.data.response.Page
import com.jalrilio.openbleam.services.common.exception.AccessDeniedException
import com.jalrilio.openbleam.services.common.exception.AccountDisabledException
import com.jalrilio.openbleam.services.common.exception.OpenBleamNetworkException
import io.reactivex.disposables.CompositeDisposable

/**
 * The adapter must be set before onViewCreated, because it is attached to the RecyclerView only
 * there; a presenter that is still null at that point means no first load, since every call is
 * null-safe.
 */
open class PaginatedListFragment<BasePaginatedListItem> : Fragment(), PaginatedListContract.View<BasePaginatedListItem> {

    companion object {
        private val LOG = Adele.getLogger(this.toString())
        /**
         * Argument key read in onCreate; only when it is true are the long-press selection and the
         * bottom-bar delete action wired.
         */
        const val EXTRA_MULTI_SELECT_ENABLED = "EXTRA_MULTI_SELECT_ENABLED"
    }

    var adapter: GenericAdapter<BasePaginatedListItem>? = null

    var presenter: PaginatedListContract.Presenter<BasePaginatedListItem>? = null

    /**
     * True while a multi-selection is in progress: the first long press sets it and
     * undoMultiSelection clears it, and while it is false a plain tap selects nothing.
     */
    var isMultiSelect = false

    var parameterFilter: String? = null

    protected var isFilterable = false

    /**
     * Number shown in the filter chip by setFilterChipText.
     */
    var filtersCounter = 0

    /**
     * Passed to the presenter only on scroll-triggered loads; the first load and pull-to-refresh
     * call loadData without arguments.
     */
    var filtersFromUser: MutableList<ListFilter> = ArrayList()
        protected set

    var parameterSort: String? = null
        protected set

    protected var isSortable = false

    protected lateinit var mSortChip: Chip

    protected var exportFileName: String? = null

    /**
     * Disposed in onDestroy; RxJava disposes anything added to a disposed CompositeDisposable at
     * once, so subscriptions made after that never run.
     */
    protected var mDisposable = CompositeDisposable()

    private var mLayoutManager: LinearLayoutManager? = null

    private var isMultiSelectEnabled = false
    /**
     * undoMultiSelection reinstalls this listener, so onFabClick must have run before a selection
     * is undone, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var fabListener: View.OnClickListener
    private var popup: PopupMenu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle and a missing key both leave multi-select off.
        isMultiSelectEnabled = getArguments()?.getBoolean(EXTRA_MULTI_SELECT_ENABLED, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.paginated_list_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept in a field because the scroll listener queries it for child count, first visible
        // position and item count.
        mLayoutManager = LinearLayoutManager(getActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView_pagined_list).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView_pagined_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can reach the end of the list, so upward ones are ignored.
                if (dy > 0) {
                    val visibleItemCount = mLayoutManager!!.childCount
                    val firstVisibleItem = mLayoutManager!!.findFirstVisibleItemPosition()
                    val totalItemCount = mLayoutManager!!.itemCount

                    // Example: with 10 rows visible starting at position 40 and 50 items loaded,
                    // 10 + 40 >= 50 requests the next page; the isRefreshing check skips the
                    // request while the main list's loading indicator is showing.
                    if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing() && visibleItemCount + firstVisibleItem >= totalItemCount) {
                        presenter?.loadData(filtersFromUser)
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView_pagined_list).adapter = adapter

        val context = requireContext()

        popup = PopupMenu(context, requireView().findViewById<ImageView>(R.id.pagined_list_image_share))
        popup?.menuInflater?.inflate(R.menu.list_action_popup_menu, popup?.menu)
        // The listener returns false for every item, and only the share entry triggers an action.
        popup?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_share) {
                exportList()
            }
            false
        }

        requireView().findViewById<ImageView>(R.id.pagined_list_image_share).setOnClickListener { popup?.show() }

        // Shared by both swipe layouts, so a pull on the list or on the empty view restarts paging
        // from the first page, without the user filters.
        val resetAndLoad: () -> Unit = {
            presenter?.resetPaging()
            presenter?.loadData()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener(resetAndLoad)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout_empty)?.setOnRefreshListener(resetAndLoad)

        if (isMultiSelectEnabled) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView_pagined_list).addOnItemTouchListener(RecyclerItemClickListener(context, requireView().findViewById<RecyclerView>(R.id.recyclerView_pagined_list), object : RecyclerItemClickListener.OnItemClickListener {

                override fun onItemClick(view: View, position: Int) {
                    LOG.d()

                    // After a tap updates the selection, an empty selection ends multi-select
                    // mode.
                    if (isMultiSelect) {
                        //add selected item
                        adapter?.addSelectedItem(position)
                        // no more selected item
                        if (adapter?.selectedListItems?.isEmpty()!!) {
                            undoMultiSelection()
                        }
                    }
                }

                override fun onItemLongClick(view: View, position: Int) {
                    LOG.d()

                    // The first long press enters the mode: it shows the bar with the delete menu
                    // and turns the FAB into an undo button, replacing the listener from
                    // onFabClick until undoMultiSelection restores it.
                    if (!isMultiSelect) {
                        isMultiSelect = true

                        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).visibility = View.VISIBLE
                        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).replaceMenu(R.menu.bottom_bar_menu)
                        requireView().findViewById<FloatingActionButton>(R.id.fab).setImageResource(R.drawable.ic_undo_white_24dp)
                        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { undoMultiSelection() }
                    }

                    //add longclicked item
                    adapter?.addSelectedItem(position)
                    // no more selected item
                    if (adapter?.selectedListItems?.isEmpty()!!) {
                        undoMultiSelection()
                    }
                }
            }))

            requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).setFabCradleMargin(0f)
            requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.delete) {
                    // Hands the current selection to the presenter for deletion and returns true
                    // to mark the click as handled.
                    this.adapter?.selectedListItems?.let { presenter?.deleteItems(it) }
                    true
                } else false
            }
        }
        // The bar starts hidden in every case and only becomes visible on the first long press.
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).setVisibility(View.INVISIBLE)

        requireView().findViewById<Chip>(R.id.chip_filter).setOnClickListener { onFilterButtonClick() }
        mSortChip = requireView().findViewById<Chip>(R.id.chip_sort)
        mSortChip.setOnClickListener { this.onSortButtonClick() }

        presenter?.resetPaging()
        presenter?.loadData()
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so isFilterable and isSortable must be set before the fragment
        // starts for the header and chips to be shown; nothing here hides them again.
        if (isFilterable || isSortable) {
            requireView().findViewById<HorizontalScrollView>(R.id.list_header_filter_layout).visibility = View.VISIBLE
        }
        if (isFilterable) {
            requireView().findViewById<Chip>(R.id.chip_filter).visibility = View.VISIBLE
        }
        if (isSortable) {
            requireView().findViewById<Chip>(R.id.chip_sort).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // The subscriptions are released before the framework teardown runs.
        mDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Notify the view data have been added to the list
     *
     * @param dataSet new data set
     */
    override fun notifyList(dataSet: List<BasePaginatedListItem>) {
        // A pageLoaded of 0 makes the data set replace the adapter's contents, as after
        // resetPaging; any other value, or a null presenter, appends it to the rows already shown.
        if (presenter != null && presenter!!.pageLoaded === 0) {
            adapter?.setItems(dataSet as MutableList<BasePaginatedListItem>)
        } else {
            adapter?.addItems(dataSet)
        }
        // Arriving data stops both indicators, whichever layout is currently visible.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout_empty)?.isRefreshing = false
    }

    /**
     * Set loading indicator visual
     *
     * @param active visual is present
     */
    override fun setLoadingIndicator(active: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = active
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout_empty)?.isRefreshing = active
    }

    /**
     * Exactly one of the two swipe layouts is shown: the empty one or the list one.
     */
    override fun setEmptyListVisibility(visible: Boolean) {
        if (visible) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout_empty)?.visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.visibility = View.GONE
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout_empty)?.visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.visibility = View.VISIBLE
        }
    }

    override fun setEmptyListText(resid: Int) {
        requireView().findViewById<TextView>(R.id.textView_empty_list).setText(resid)
    }

    override fun setEnabled(enabled: Boolean) {
        getView()?.isEnabled = enabled
    }

    override fun setFabButtonVisibility(visible: Boolean) {
        requireView().findViewById<FloatingActionButton>(R.id.fab)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onFabClick(listener: View.OnClickListener) {
        fabListener = listener
        requireView().findViewById<FloatingActionButton>(R.id.fab)?.setOnClickListener(fabListener)
    }

    override fun setListTitle(page: Page, resId: Int) {
        // The string resource is formatted with the page's total as its argument; without a
        // context the title text is cleared, and it is shown either way.
        requireView().findViewById<TextView>(R.id.recyclerView_pagined_title)?.text = if (context != null) context?.resources?.getString(resId, page.total) else null
        requireView().findViewById<TextView>(R.id.recyclerView_pagined_title)?.visibility = View.VISIBLE
    }

    override fun setListTitle(total: Int, resId: Int) {
        requireView().findViewById<TextView>(R.id.recyclerView_pagined_title)?.text = if (context != null) context?.resources?.getString(resId, total) else null
        requireView().findViewById<TextView>(R.id.recyclerView_pagined_title)?.visibility = View.VISIBLE
    }

    /**
     * Returns to normal mode by clearing the selection, hiding the bar and resetting the FAB icon,
     * then reinstalls the listener saved by onFabClick.
     */
    override fun undoMultiSelection() {
        adapter?.resetSelectedItem()
        requireView().findViewById<BottomAppBar>(R.id.bottom_app_bar).visibility = View.INVISIBLE
        isMultiSelect = false
        requireView().findViewById<FloatingActionButton>(R.id.fab).setImageResource(R.drawable.ic_add_white_24dp)
        onFabClick(fabListener)
    }

    /**
     * Picks a title and message by exception type, with anything unmatched falling to the
     * unknown-error texts; pressing OK finishes the hosting activity in every case.
     */
    fun showDialogOnError(throwable: Throwable) {
        val title: Int
        val message: Int

        if (throwable is OpenBleamNetworkException) {
            title = R.string.error_connection_title
            message = R.string.error_no_connection_message
        } else if (throwable is AccessDeniedException) {
            title = R.string.error_unauthorized_title
            message = R.string.error_unauthorized_message
        } else if (throwable is AccountDisabledException) {
            title = R.string.error_account_disabled_title
            message = R.string.error_account_disabled_message
        } else {
            title = R.string.error_unknown_title
            message = R.string.error_unknown_message
        }

        DialogUtils.showAlert(context, title, message, R.string.common_ok_button, DialogInterface.OnClickListener { di, i -> getActivity()?.finish() })
    }

    /**
     * Empty by default; the chips call these hooks, so overriding them is how filtering and
     * sorting get behaviour.
     */
    override fun onFilterButtonClick() {}

    override fun onSortButtonClick() {}

    override fun setFilterChipText() {
        requireView().findViewById<Chip>(R.id.chip_filter).text = resources.getString(R.string.paginated_list_filter_text, filtersCounter)
    }

    /**
     * Casts the host, so the activity must be a PaginatedListActivity or this throws
     * ClassCastException.
     */
    override fun setSearchEditText(text: String?) {
        (getActivity() as PaginatedListActivity<*>).setSearchEditText(text)
    }

    override fun clearSearchEditText() {
        (getActivity() as PaginatedListActivity<*>).setSearchEditText(null)
    }

    override fun setShareButtonVisibility(visible: Boolean) {
        requireView().findViewById<ImageView>(R.id.pagined_list_image_share)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun exportList() {
        val items = adapter?.listItems
        if (items != null && !items.isEmpty()) {
            // Items implementing BasePaginatedListItemContract are replaced by their data(), other
            // items pass through unchanged, and null results are dropped.
            val plainContents = items.mapNotNull { if (it is BasePaginatedListItemContract<*>) it?.data() else it }
            // The presenter's last page total is passed as the full count, or 0 when no page has
            // been loaded yet.
            ExportListFeature.showBottomDialogChooser(requireActivity(), parentFragmentManager, plainContents, presenter?.lastPage?.total?.toInt() ?: 0, exportFileName)
        } else {
            // A null or empty list shows an alert instead of the export chooser.
            DialogUtils.showAlert(context, R.string.paginated_list_export_dialog_title, R.string.paginated_list_export_message_empty)
        }
    }

    /**
     * Takes a raw View visibility constant and changes only the empty layout, unlike
     * setEmptyListVisibility, which also toggles the list.
     */
    override fun setEmptyLayoutVisibility(visibility: Int) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout_empty)?.visibility = visibility
    }
}
