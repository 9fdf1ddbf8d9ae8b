/*
 * Shows a paginated list of thing shapes for one workspace and lets the user create and pair a
 * thing from a chosen shape. Shapes are fetched through OpenBleamThing.getShapes with a
 * ThingShapeQuery built from three parts: a workspace filter, the user's name and external-id
 * filters, and at most one sort order. Filters arrive from the fragment arguments and from
 * OnThingShapeFiltersEvent on RxBus. The sort order comes from a popup menu on the sort chip. Each
 * page is appended to the shared items list, which the adapter's click handler indexes into.
 * Whenever the criteria change, resetPaging is called before loadData so that paging restarts from
 * an empty list.
 */
package com.jalrilio.openbleam.features.thing.shape.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.apollographql.apollo.api.Input
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.MainNameFilter
import com.jalrilio.openbleam.features.list.PaginatedListContract
import com.jalrilio.openbleam.features.list.PaginatedListFragment
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.OnPairingSuccessEvent
import com.jalrilio.openbleam.features.thing.detail.ThingDetailActivity
import com.jalrilio.openbleam.features.thing.shape.list.filter.OnThingShapeFiltersEvent
import com.jalrilio.openbleam.features.thing.shape.list.filter.ThingExternalIdFilter
import com.jalrilio.openbleam.features.thing.shape.list.filter.ThingShapeListFilterActivity
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.Pagination
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.SortDirection
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingShapeFilter
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingShapeQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingShapeSort
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.Shape
import com.jalrilio.openbleam.services.common.data.response.Page
import com.jalrilio.openbleam.services.common.ext.addExtra
import com.jalrilio.openbleam.services.common.utils.Constants
import com.jalrilio.openbleam.services.thing.OpenBleamThing

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URI

class ThingShapeListFragment : PaginatedListFragment<Shape>(), PopupMenu.OnMenuItemClickListener {

    /**
     * Holds the shapes accumulated across all loaded pages. onItemClick resolves a tapped row by
     * its position in this list, and resetPaging clears it.
     */
    var items: MutableList<Shape> = mutableListOf()
    var tenant: String? = null
    lateinit var workspaceId: URI
    /**
     * Passed to createThingFromShapeAndPair. When it is non-empty, it is also published in
     * OnPairingSuccessEvent after a thing is created.
     */
    var ubcodeForPairing: String? = null

    private var mOpenBleamThing: OpenBleamThing = OpenBleamThing.getInstance()
    private lateinit var mSortPopupMenu: PopupMenu
    /**
     * Holds at most one entry, because onMenuItemClick clears the list before adding. When it is
     * empty, an empty sort list is still sent in the query.
     */
    private var mThingShapeSort: MutableList<ThingShapeSort> = mutableListOf()
    private var filterName: String? = null

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
        const val EXTRA_TENANT = "tenant"
        const val EXTRA_WORKSPACE_ID = "workspaceId"
        const val EXTRA_UBCODE = "ubcode"

        /**
         * Bundles the arguments under the keys that onCreate reads back. The "LIST_FILTERS" key is
         * also reused when the filter screen is opened.
         */
        @JvmStatic
        fun newInstance(
            tenant: String?,
            workspaceId: String?,
            ubcodeForPairing: String?,
            filters: ArrayList<ListFilter>?
        ): ThingShapeListFragment {
            val fragment = ThingShapeListFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_TENANT, tenant)
            bundle.putString(EXTRA_WORKSPACE_ID, workspaceId)
            bundle.putString(EXTRA_UBCODE, ubcodeForPairing)
            bundle.putParcelableArrayList("LIST_FILTERS", filters)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Registered at construction, so it can run before onCreate has set the presenter; the
     * presenter?. calls then do nothing. Each event replaces the user filters, restarts paging,
     * loads the first page and syncs the search box.
     */
    init {
        mDisposable.addAll(
            RxBus.listen(OnThingShapeFiltersEvent::class.java).subscribe {
                filtersFromUser = it.filters.toMutableList()
                presenter?.resetPaging()
                presenter?.loadData(filtersFromUser)
                setFilterNameTitle()
            }
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tenant = arguments?.getString(EXTRA_TENANT)

        try {
            workspaceId = URI.create(arguments?.getString(EXTRA_WORKSPACE_ID))
        } catch (ignore: Exception) {
        }

        ubcodeForPairing = arguments?.getString(EXTRA_UBCODE)

        val filters: ArrayList<ListFilter> =
            arguments?.getParcelableArrayList<ListFilter>("LIST_FILTERS") ?: arrayListOf()

        filtersFromUser = filters

        // An argument that is missing or empty falls back to the globally configured tenant.
        if (tenant.isNullOrEmpty()) {
            tenant = OpenBleamServices.getTenant()
        }

        // Every row uses the same layout. Clicks look up the shape in the fragment's items list,
        // not in any data held by the adapter.
        adapter = object : GenericAdapter<Shape>(requireContext()) {
            override fun getLayoutId(position: Int, obj: Shape): Int {
                return R.layout.thing_list_item
            }

            override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
                return ThingShapeViewHolderFactory.create(view, viewType, requireActivity())
            }

            override fun onItemClick(position: Int) {
                val shape = this@ThingShapeListFragment.items[position]
                showSelectDialog(shape)
            }
        }

        // mPageLoaded is the start value sent in Pagination. lastPage keeps the last response so
        // that loading stops once the server reports no further page.
        presenter = object : PaginatedListContract.Presenter<Shape> {
            var mPageLoaded: Int = 0
            override var lastPage: Page? = null

            override val pageLoaded: Int
                get() = mPageLoaded

            // Must run before loadData whenever filters or sort change. Otherwise a lastPage with
            // hasNext false blocks the load, and new results are appended to the old ones.
            override fun resetPaging() {
                LOG.i()
                mPageLoaded = 0
                filtersCounter = 0
                setFilterChipText()
                lastPage = null
                items.clear()
            }

            // Replaces any MainNameFilter with one holding nameText, or drops it when nameText is
            // empty. Example: [Name "a", ExternalId "x"] with "b" becomes [ExternalId "x", Name
            // "b"], and with "" it becomes [ExternalId "x"]. Paging is not reset here.
            override fun loadData(nameText: String) {
                LOG.i("nameText: $nameText")
                try {
                    var mutateList = false
                    filtersFromUser?.let {
                        // Iterate over a copy: the name filter is replaced while looping
                        for (filter in it.toList()) {
                            if (filter is MainNameFilter) {
                                mutateList = filtersFromUser?.remove(filter)!!
                                if (nameText.isNotEmpty()) {
                                    filtersFromUser?.add(MainNameFilter(nameText))
                                }
                            }
                        }
                    }

                    // mutateList is true only when an existing name filter was removed, which
                    // means its replacement was already added in the loop. If filtersFromUser is
                    // null, no name filter is added at all.
                    if (!mutateList && nameText.isNotEmpty()) {
                        filtersFromUser?.add(MainNameFilter(nameText))
                    }

                    // Any exception from editing the filters or starting the load is logged and
                    // swallowed.
                    loadData(filtersFromUser)
                } catch (e: Exception) {
                    LOG.e(e)
                }
            }

            override fun loadData(filters: List<ListFilter>?) {
                LOG.i("filters: ${filters}?.size")
                // lastPage is null on the first load and after resetPaging, so the request goes
                // ahead. It returns early only when the previous page reported no next page.
                lastPage?.let {
                    if (!it.hasNext) {
                        return
                    }
                }

                val shapeFilters = mutableListOf<ThingShapeFilter>()
                // The counter is rebuilt on every load. filterForName and filterForExternalId each
                // add one and refresh the chip, while the workspace filter adds nothing.
                filtersCounter = 0

                // The workspace filter is always the first entry, so even with no user filters the
                // query is limited to one workspace.
                shapeFilters.add(filterForWorkspace(workspaceId))

                // This reads filtersFromUser, not the filters parameter. Filter types other than
                // name and external id add nothing to the query.
                filtersFromUser?.let {
                    for (filter in it) {
                        when (filter) {
                            is MainNameFilter -> shapeFilters.add(filterForName(filter.text))
                            is ThingExternalIdFilter -> shapeFilters.add(
                                filterForExternalId(
                                    filter.text
                                )
                            )
                        }
                    }
                }

                // The entries are combined with aND, so a shape must match the workspace and every
                // user filter.
                val thingShapeFilter = ThingShapeFilter(
                    aND = Input.fromNullable(shapeFilters),
                )

                val filterInput: Input<ThingShapeFilter?> = Input.fromNullable(thingShapeFilter)
                val sortInput: Input<List<ThingShapeSort>?> = Input.fromNullable(mThingShapeSort)

                // Example: the first load sends start 0 with count ITEMS_PAGINATION_COUNT. A
                // response whose page.start is 0 sets mPageLoaded to 1 for the next call.
                val pageInput: Input<Pagination?> = Input.fromNullable(
                    Pagination(
                        start = Input.fromNullable(mPageLoaded),
                        count = Input.fromNullable(Constants.ITEMS_PAGINATION_COUNT)
                    )
                )

                val query = ThingShapeQuery(pageInput, filterInput, sortInput)

                // The request runs on the io scheduler and its callbacks run on the main thread.
                // The disposable is kept in mDisposable.
                mDisposable.add(mOpenBleamThing.getShapes(query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { setLoadingIndicator(true) }
                    .doOnError {
                        // The adapter is given an empty list, while items keeps its contents. The
                        // error is also shown in a dialog.
                        LOG.e(it)
                        setEmptyListVisibility(true)
                        notifyList(ArrayList())
                        showDialogOnError(it)
                    }
                    .doOnSuccess {
                        LOG.i()
                        // Stored before anything else so that the next loadData call can check
                        // hasNext.
                        lastPage = it.page
                        setListTitle(lastPage!!, R.string.thing_shape_list_counter_title)

                        // The new page is appended, and the whole accumulated list is passed to
                        // notifyList.
                        items.addAll(it.items)
                        notifyList(items)

                        if (items.isEmpty()) {
                            setEmptyListVisibility(true)
                            setEmptyListText(R.string.thing_shape_list_empty)
                        } else {
                            setEmptyListVisibility(false)
                        }

                        LOG.i("items: ${items.size}")
                        LOG.i("pageLoaded: $pageLoaded")
                        // mPageLoaded advances only when the list holds items, so after an empty
                        // result the next call asks for the same start again.
                        if (items.isNotEmpty()) {
                            mPageLoaded = (it.page.start + 1).toInt()
                        }
                    }
                    .doFinally { setLoadingIndicator(false) }
                    .subscribe())
            }

            // Deleting shapes is not supported from this list.
            override fun deleteItems(items: List<Shape>) = Unit
        }

        isFilterable = true
        isSortable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The popup is anchored to the sort chip, so it can only be built once the view exists.
        // onSortButtonClick depends on this having run.
        mSortPopupMenu = PopupMenu(requireContext(), mSortChip)
        val menuInflater: MenuInflater = mSortPopupMenu.menuInflater
        menuInflater.inflate(R.menu.menu_shape_list_sort, mSortPopupMenu.menu)
        mSortPopupMenu.setOnMenuItemClickListener(this)

        // The menu is inflated again to drop the checked state of the previous choice. The sort is
        // then cleared, paging is reset and the list reloads.
        mSortChip.setOnCloseIconClickListener {
            mSortChip.isCloseIconVisible = false
            mSortPopupMenu.menu.clear()
            val menuInflater: MenuInflater = mSortPopupMenu.menuInflater
            menuInflater.inflate(R.menu.menu_shape_list_sort, mSortPopupMenu.menu)
            mThingShapeSort.clear()
            presenter?.resetPaging()
            presenter?.loadData()
        }
    }

    /**
     * Filter changes come back through the OnThingShapeFiltersEvent subscription in init.
     * Activity.RESULT_OK is -1, and a negative request code means no result is delivered to
     * onActivityResult.
     */
    override fun onFilterButtonClick() {
        activity?.let {
            val intent = Intent(it, ThingShapeListFilterActivity::class.java)
            intent.addExtra("LIST_FILTERS", filtersFromUser)
            it.startActivityForResult(intent, Activity.RESULT_OK, null)
        }
    }

    override fun onSortButtonClick() {
        super.onSortButtonClick()
        mSortPopupMenu.show()
    }


    /**
     * Puts the text of a non-empty name filter into the search box; if several exist, the last one
     * wins. With no such filter, or no filters at all, the search box is cleared.
     */
    private fun setFilterNameTitle() {
        var isNotEmpty = false
        filtersFromUser?.let {
            for (filter in it) {
                if (filter is MainNameFilter) {
                    filter.text?.let { name ->
                        if (name.isNotEmpty()) {
                            setSearchEditText(name)
                            isNotEmpty = true
                        }
                    }
                }
            }
        }

        if (filtersFromUser.isNullOrEmpty() || !isNotEmpty) {
            clearSearchEditText()
        }
    }

    /**
     * Besides building the filter, this stores the name and increments the chip counter. Calling
     * it outside loadData therefore changes the displayed count.
     */
    fun filterForName(name: String?): ThingShapeFilter {
        filterName = name
        incrementFilterCounter()
        return ThingShapeFilter(
                name = Input.fromNullable(filterName)
        )
    }

    fun filterForExternalId(externalId: String?): ThingShapeFilter {
        incrementFilterCounter()
        return ThingShapeFilter(
                externalId = Input.fromNullable(externalId)
        )
    }

    /**
     * Unlike the name and external-id builders, this does not touch the filter counter.
     */
    fun filterForWorkspace(workspaceId: URI?): ThingShapeFilter {
        return ThingShapeFilter(
                workspace = Input.fromNullable(workspaceId)
        )
    }

    private fun incrementFilterCounter() {
        filtersCounter += 1
        setFilterChipText()
    }

    /**
     * Each menu id maps to a sort on a single field and replaces any previous sort. It then
     * toggles the checked state, shows the chip's close icon and reloads from the first page. An
     * unknown id returns false, so the click is not consumed.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        LOG.d()
        val sort: ThingShapeSort? = when (item?.itemId) {
            R.id.action_sort_name_asc -> {
                ThingShapeSort(
                    name = Input.fromNullable(SortDirection.ASC)
                )
            }
            R.id.action_sort_name_desc -> {
                ThingShapeSort(
                    name = Input.fromNullable(SortDirection.DESC)
                )
            }
            R.id.action_sort_external_id_asc -> {
                ThingShapeSort(
                    externalId = Input.fromNullable(SortDirection.ASC)
                )
            }
            R.id.action_sort_external_id_desc -> {
                ThingShapeSort(
                    externalId = Input.fromNullable(SortDirection.DESC),
                )
            }
            R.id.action_sort_creation_date_asc -> {
                ThingShapeSort(
                    creationDate = Input.fromNullable(SortDirection.ASC)
                )
            }
            R.id.action_sort_creation_date_desc -> {
                ThingShapeSort(
                    creationDate = Input.fromNullable(SortDirection.DESC)
                )
            }
            else -> null
        }

        return if (sort != null) {
            mThingShapeSort.clear()
            mThingShapeSort.add(sort)
            item?.let { it.isChecked = !it.isChecked }
            mSortChip.isCloseIconVisible = true
            presenter?.resetPaging()
            presenter?.loadData()
            true
        } else false
    }

    /**
     * On confirm, a thing is created from the shape in workspaceId and paired using
     * ubcodeForPairing. The dialog is dismissed in doFinally after either success or error, and
     * cancel only dismisses it.
     */
    fun showSelectDialog(shape: Shape) {
        DialogUtils.showAlert(
            requireContext(),
            R.string.things_create_and_pair_title,
            resources.getString(R.string.things_create_and_pair_message, shape.name),
            R.string.common_button_confirm,
            { di, _ ->
                mDisposable.add(mOpenBleamThing.createThingFromShapeAndPair(workspaceId, shape.id, ubcodeForPairing)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        LOG.e(it)
                        showDialogOnError(it)
                    }
                    .doOnSuccess { thing ->
                        activity?.finish()

                        // The pairing event is published only when a ubcode was supplied.
                        ubcodeForPairing
                            .let { ubcode ->
                                if (!ubcode.isNullOrEmpty()) {
                                    RxBus.publish(OnPairingSuccessEvent(ubcode))
                                }
                            }

                        activity?.let {
                            val intent = Intent(it, ThingDetailActivity::class.java)
                            // ThingDetailActivity receives the tenant and the new thing's id as a
                            // string.
                            intent.addExtra("tenant", tenant)
                            intent.addExtra("id", thing.id.toString())
                            it.startActivityForResult(intent, Activity.RESULT_OK, null)
                        }
                    }
                    .doAfterSuccess {
                        activity?.finish()
                    }
                    .doFinally {
                        di.dismiss()
                    }.subscribe())
            },
            R.string.common_button_cancel,
            { di, _ ->
                di.dismiss()
            })
    }
}
