/*
 * Shows a paginated, filterable and sortable list of things for one workspace and lets the user
 * open a thing or start creating one. The fragment reads its arguments in onCreate, merges them
 * with the last remembered filters and the inherited filtersFromUser, then installs an adapter and
 * an inline presenter. The presenter turns the UI ListFilter objects, plus an optional JSON
 * parameterFilter, into OpenBleamThingFilter clauses that are combined with AND. It then queries
 * the thing service page by page or, in offline mode, fetches unpaired things and filters them
 * locally. The items, filter and sort lists are shared by the presenter, the menu handlers and the
 * RxBus subscription, so resetPaging must run before loadData whenever the query changes.
 */
package com.jalrilio.openbleam.features.thing.list

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.api.Input
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.common.security.data.PrivilegeEnum
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.ShowSplashEvent
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.MainNameFilter
import com.jalrilio.openbleam.features.list.PaginatedListContract
import com.jalrilio.openbleam.features.list.PaginatedListFragment
import com.jalrilio.openbleam.features.list.contains
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.ThingDetailActivity
import com.jalrilio.openbleam.features.thing.list.filter.OnThingFiltersEvent
import com.jalrilio.openbleam.features.thing.list.filter.ThingAttributeFilter
import com.jalrilio.openbleam.features.thing.list.filter.ThingLabelFilter
import com.jalrilio.openbleam.features.thing.list.filter.ThingListFilterActivity
import com.jalrilio.openbleam.features.thing.list.filter.ThingPairingFilter
import com.jalrilio.openbleam.features.thing.list.filter.ThingUniqueIdFilter
import com.jalrilio.openbleam.features.thing.list.filter.unpairedFilter
import com.jalrilio.openbleam.features.thing.shape.list.ThingShapeListActivity
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.Pagination
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.auth.OpenBleamUser
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.data.response.Page
import com.jalrilio.openbleam.services.common.ext.addExtra
import com.jalrilio.openbleam.services.common.utils.Constants
import com.jalrilio.openbleam.services.offline.service.thing.OpenBleamOfflineThing
import com.jalrilio.openbleam.services.thing.OpenBleamMetadataFilter
import com.jalrilio.openbleam.services.thing.OpenBleamSortDirection
import com.jalrilio.openbleam.services.thing.OpenBleamThing
import com.jalrilio.openbleam.services.thing.OpenBleamThingFilter
import com.jalrilio.openbleam.services.thing.OpenBleamThingSort
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.util.regex.Pattern

class ThingListFragment: PaginatedListFragment<Thing>(), PopupMenu.OnMenuItemClickListener {

    companion object {
        val LOG: Logger = Adele.getLogger(toString())
        const val EXTRA_TENANT = "tenant"
        const val EXTRA_WORKSPACE_ID = "workspaceId"
        const val EXTRA_UBCODE = "ubcode"
        const val EXTRA_SORT = "sort"
        const val EXTRA_FILTER = "filter"

        /**
         * Builds the fragment with its arguments; null values are stored as null. The filter list
         * goes under "LIST_FILTERS", the same key onCreate reads and onFilterButtonClick forwards.
         * parameterFilter is JSON for an OpenBleamThingFilter, and only its AND members are used;
         * parameterSort is JSON for a list of OpenBleamThingSort.
         */
        @JvmStatic
        fun newInstance(tenant: String?, workspaceId: String?, ubcodeForPairing: String?, filters: ArrayList<ListFilter>?, parameterFilter: String?, parameterSort: String?): ThingListFragment {
            val fragment = ThingListFragment()
            val args = Bundle()
            args.putString(EXTRA_TENANT, tenant)
            args.putString(EXTRA_WORKSPACE_ID, workspaceId)
            args.putString(EXTRA_UBCODE, ubcodeForPairing)
            args.putParcelableArrayList("LIST_FILTERS", filters)
            args.putString(EXTRA_FILTER, parameterFilter)
            args.putString(EXTRA_SORT, parameterSort)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds every thing loaded so far across pages, in adapter order, because onItemClick indexes
     * into it by position. resetPaging empties it.
     */
    var items: MutableList<Thing> = mutableListOf()

    private lateinit var mSortPopupMenu: PopupMenu
    var mOpenBleamThing: OpenBleamThing = OpenBleamThing.getInstance()
    /**
     * Read once when the fragment is constructed; a null user grants no privilege, since every
     * check falls back to false.
     */
    private val mCurrentUser: OpenBleamUser? = OpenBleamAuth.getInstance().currentUser

    var tenant: String? = null
    /**
     * Stays null when the argument is missing or is not a valid URI, because the parse error is
     * swallowed in onCreate.
     */
    var workspaceId: URI? = null
    /**
     * When non-empty, onCreate adds an unpaired filter, and the value is forwarded to the detail
     * and shape screens.
     */
    var ubcodeForPairing: String? = null

    /**
     * Query clauses rebuilt from scratch by each loadData call and sent combined under AND.
     */
    val filtersForQuery: MutableList<OpenBleamThingFilter> = mutableListOf()
    /**
     * Sort sent with the online query; the menu keeps at most one entry here, while parameterSort
     * may supply several.
     */
    var mThingSort: MutableList<OpenBleamThingSort> = mutableListOf()

    /**
     * Ends up holding the name_like text of the last name clause seen during a load.
     */
    var filterName: String? = null

    init {
        // Subscribed at construction and added to the inherited mDisposable. When new filters
        // arrive, resetPaging must come first: it clears items and lastPage, so loadData neither
        // appends to the old results nor stops early on a finished page.
        mDisposable.addAll(RxBus.listen(OnThingFiltersEvent::class.java).subscribe {
            filtersFromUser = it.filters.toMutableList()
            presenter?.resetPaging()
            presenter?.loadData(filtersFromUser)
            setFilterNameTitle()
        })
    }

    /**
     * Forwards the current filters to the filter screen. A negative request code means Android
     * delivers no result to this call, so the list changes only through the OnThingFiltersEvent
     * subscription in init.
     */
    override fun onFilterButtonClick() {
        activity?.let {
            val intent = Intent(it, ThingListFilterActivity::class.java).apply {
                addExtra("LIST_FILTERS", filtersFromUser)
            }
            it.startActivityForResult(intent, -1, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tenant = arguments?.getString(EXTRA_TENANT)
        try {
            // URI.create throws on a null or malformed string; the empty catch leaves workspaceId
            // null in that case.
            workspaceId = URI.create(arguments?.getString(EXTRA_WORKSPACE_ID))
        } catch (e: Exception) {
        }
        parameterFilter = arguments?.getString(EXTRA_FILTER)
        parameterSort = arguments?.getString(EXTRA_SORT)
        ubcodeForPairing = arguments?.getString(EXTRA_UBCODE)
        // Filters from the arguments come first, or an empty list when none were given.
        filtersFromUser = arguments?.getParcelableArrayList("LIST_FILTERS") ?: arrayListOf()
        // Appends the name and unique-id filters remembered by the previous loadData, without a
        // duplicate check.
        val lastFilters = lastFilterUsed.filters
        if (lastFilters != null) {
            for (filter in lastFilters)
            {
                filtersFromUser?.add(filter)
            }
        }
        // A missing or blank tenant argument falls back to the tenant configured in
        // OpenBleamServices.
        if (tenant.isNullOrEmpty()) {
            tenant = OpenBleamServices.getTenant()
        }

        // Every row uses the same layout, and view holders come from ThingViewHolderFactory.
        adapter = object : GenericAdapter<Thing>(requireContext()) {
            override fun getLayoutId(position: Int, obj: Thing): Int {
                return R.layout.thing_list_item
            }

            override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
                return ThingViewHolderFactory.create(view, viewType, requireActivity())
            }

            override fun onItemClick(position: Int) {
                // The position maps straight into the fragment's items list, which notifyList
                // keeps in the same order.
                val thing = this@ThingListFragment.items[position]
                val ubcode = thing.bleam?.ubcode
                // A thing with no bleam ubcode opens its detail screen. Otherwise its ubcode is
                // published as a ShowSplashEvent and the host activity closes.
                if (ubcode.isNullOrEmpty()) {
                    activity?.let {
                        val intent = Intent(it, ThingDetailActivity::class.java).apply {
                            addExtra("tenant", tenant)
                            addExtra("id", thing.id.toString())
                            addExtra("ubcode", ubcodeForPairing)
                        }
                        it.startActivityForResult(intent, -1, null)
                    }
                } else {
                    RxBus.publish(ShowSplashEvent(ubcode))
                    activity?.finish()
                }
            }
        }

        // Inline paging presenter. mPageLoaded is the page index sent with the next online
        // request, and lastPage holds the last page description the server returned.
        presenter = object : PaginatedListContract.Presenter<Thing> {

            override var lastPage: Page? = null

            var mPageLoaded = 0

            override val pageLoaded: Int
                get() = mPageLoaded

            // Restores the state for a first-page load: page index 0, no last page, zero filter
            // count and an empty items list. The sort-chip handler, the menu handler and the RxBus
            // handler all call it before loadData.
            override fun resetPaging() {
                LOG.i()
                mPageLoaded = 0
                filtersCounter = 0
                setFilterChipText()
                lastPage = null
                items.clear()
            }

            override fun deleteItems(items: List<Thing>) {
            }

            // Replaces any name filter with one for nameText and then reloads. Empty text only
            // removes it; "lamp", for example, becomes MainNameFilter("lamp"). Paging is not reset
            // here, so the caller decides whether results are appended.
            override fun loadData(nameText: String) {
                Log.d("Fusion", "SEARCH $nameText")
                try {
                    filtersFromUser?.removeAll { it is MainNameFilter }
                    filtersForQuery.removeAll { it.name_like != null }
                    if (nameText.isNotEmpty()) {
                        filtersFromUser?.add(MainNameFilter(nameText))
                    }
                    loadData(filtersFromUser)
                } catch (e: Exception) {
                    LOG.e(e)
                }
            }

            // Builds the query from the workspace, the JSON parameterFilter and the user filters.
            // It recounts the active filters, applies any JSON sort, and then fetches either
            // online or offline.
            override fun loadData(filters: List<ListFilter>?) {
                Log.d("Fusion", "FILTERS[${filters?.size}]")
                filtersForQuery.removeAll(filtersForQuery)
                // Stops without a request once the last page reported no next page, for example
                // after a page with hasNext false. resetPaging clears lastPage so that a new query
                // can run.
                if (lastPage != null && lastPage?.hasNext?.not() == true) {
                    return
                }
                val hasParameterFilter = parameterFilter.isNullOrEmpty().not()
                val ubcodeFilterKept = filtersForQuery.find { it.ubcode_exists != null }
                if (ubcodeFilterKept != null) {
                    filtersForQuery.remove(ubcodeFilterKept)
                }
                // Local helper that skips a clause already present, compared with equals, so
                // repeated sources such as the JSON filter and the user filters do not add the
                // same clause twice.
                fun addOnlyNewFilterForQuery(filter: OpenBleamThingFilter) {
                    if (filtersForQuery.contains(filter).not()) {
                        filtersForQuery.add(filter)
                    }
                }
                // The workspace clause is added to every query. It sets none of the counted
                // fields, so it never raises the filter counter.
                addOnlyNewFilterForQuery(OpenBleamThingFilter(workspace_eq = workspaceId))
                if (hasParameterFilter) {
                    try {
                        // Only the AND members of the parsed filter are merged in. Malformed JSON
                        // is logged and ignored, and the load goes on without it.
                        val filter: OpenBleamThingFilter? = Gson().fromJson(parameterFilter, object : TypeToken<OpenBleamThingFilter?>() {}.type)
                        filter?.AND?.forEach {
                            addOnlyNewFilterForQuery(it)
                        }
                    } catch (e: Exception) {
                        LOG.e(e)
                    }
                }
                // Only name and unique-id filters are collected into filtersToStore; pairing,
                // attribute and label filters are not remembered for the next fragment.
                val filtersToStore = mutableListOf<ListFilter>()
                filtersFromUser?.forEach { listFilter ->
                    when(listFilter) {
                        is MainNameFilter -> {
                            addOnlyNewFilterForQuery(OpenBleamThingFilter(
                                    name_like = listFilter.text
                            ))
                            filtersToStore.add(listFilter)
                        }
                        is ThingUniqueIdFilter -> {
                            addOnlyNewFilterForQuery(OpenBleamThingFilter(
                                    uniqueId_like = listFilter.text
                            ))
                            filtersToStore.add(listFilter)
                        }
                        is ThingPairingFilter -> {
                            addOnlyNewFilterForQuery(OpenBleamThingFilter(
                                    ubcode_exists = if (listFilter.checkedId == 1) true else false
                            ))
                        }
                        is ThingAttributeFilter -> {
                            val metadata = OpenBleamMetadataFilter(
                                    key = listFilter.key,
                                    value = listFilter.value
                            )
                            addOnlyNewFilterForQuery(OpenBleamThingFilter(
                                    metadata = metadata
                            ))
                        }
                        is ThingLabelFilter -> {
                            addOnlyNewFilterForQuery(OpenBleamThingFilter(
                                    labels_like = listFilter.labels
                            ))
                        }
                    }
                }

                // Read back by onCreate, which appends these filters to the ones it receives next
                // time.
                lastFilterUsed.filters = filtersToStore

                // Recounted on every load. Each name, unique-id, pairing or metadata clause adds
                // one, so a name filter plus a pairing filter shows 2; label clauses are not
                // counted.
                filtersCounter = 0
                filtersForQuery.forEach { filter ->
                    if (filter.name_like != null) {
                        filterName = filter.name_like
                        incrementFilterCounter()
                        // While a JSON parameterFilter is active, clauses that came from it are
                        // mirrored into filtersFromUser so the filter screen shows them. The any
                        // check prevents adding one a second time.
                        if (hasParameterFilter && filtersFromUser?.any { it is MainNameFilter && it.text == filter.name_like } != true) {
                            filtersFromUser?.add(MainNameFilter(filter.name_like))
                        }
                    } else if (filter.uniqueId_like != null) {
                        incrementFilterCounter()
                        if (hasParameterFilter && filtersFromUser?.any { it is ThingUniqueIdFilter && it.text == filter.uniqueId_like } != true) {
                            filtersFromUser?.add(ThingUniqueIdFilter(filter.uniqueId_like))
                        }
                    } else if (filter.ubcode_exists != null) {
                        incrementFilterCounter()
                        // Inverse of the mapping above: true becomes 1 and false becomes 2. The
                        // else branch is unreachable because null was excluded by the enclosing
                        // check.
                        val pairingId = when (filter.ubcode_exists) {
                            true -> 1
                            false -> 2
                            else -> 0
                        }
                        if (hasParameterFilter && filtersFromUser?.any { it is ThingPairingFilter && (it.checkedId == 1) == filter.ubcode_exists } != true) {
                            filtersFromUser?.add(ThingPairingFilter(pairingId))
                        }
                    } else if (filter.metadata != null) {
                        incrementFilterCounter()
                        if (hasParameterFilter && filtersFromUser?.any { it is ThingAttributeFilter && it.key == filter.metadata?.key && it.value == filter.metadata?.value } != true) {
                            filtersFromUser?.add(ThingAttributeFilter(filter.metadata?.key!!, filter.metadata?.value!!))
                        }
                    }
                }
                // As long as parameterSort is non-empty, every load replaces mThingSort with the
                // parsed list. Clearing it through the sort chip's close icon stops this. A parse
                // error is logged and leaves the sort unchanged.
                if (parameterSort.isNullOrEmpty().not()) {
                    try {
                        val sort: List<OpenBleamThingSort>? = Gson().fromJson(parameterSort, object : TypeToken<List<OpenBleamThingSort>>() {}.type)
                        if (sort != null) {
                            mThingSort.clear()
                            mThingSort.addAll(sort)
                        }
                    } catch (e: Exception) {
                        LOG.e(e)
                    }
                }
                val single: Single<*> = if (OfflineFeature.isActivated()) {
                    // The offline path ignores paging, filtersForQuery and the sort. It loads the
                    // workspace's unpaired things and applies only the name and unique-id filters
                    // locally.
                    OpenBleamOfflineThing().getUnpairedThingsOnWorkspace(workspaceId!!)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess { response ->
                                var things: List<Thing> = response
                                val filters = filtersFromUser
                                filters?.forEach { listFilter ->
                                    when (listFilter) {
                                        is MainNameFilter -> {
                                            // The filter text is used as a regular expression, and
                                            // both sides are lower-cased, so the match ignores
                                            // case. For example, "la" finds "Lamp". The unique-id
                                            // pattern below keeps its case.
                                            val pattern = Pattern.compile((listFilter.text?: "").toLowerCase())
                                            things = things.filter { pattern.matcher(it.name.toLowerCase()).find() }
                                        }
                                        is ThingUniqueIdFilter -> {
                                            val pattern = Pattern.compile((listFilter.text?: ""))
                                            things = things.filter { pattern.matcher(it.uniqueId).find() }
                                        }
                                    }
                                }

                                // Offline results are appended to items, while the title, the
                                // empty state and the adapter are given only this batch.
                                items.addAll(things)
                                setListTitle(things.size, R.string.thing_list_counter_title)
                                val emptyList = things.isEmpty()
                                setEmptyListVisibility(emptyList)
                                notifyList(things.toMutableList())
                            }
                } else {
                    // Requests page mPageLoaded with Constants.ITEMS_PAGINATION_COUNT items, with
                    // every query clause joined under AND.
                    mOpenBleamThing.getThings(Pagination(Input.fromNullable(mPageLoaded), Input.fromNullable(Constants.ITEMS_PAGINATION_COUNT)), OpenBleamThingFilter(AND = filtersForQuery), mThingSort)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess { response ->
                                LOG.i()
                                // Kept so the next loadData can stop when hasNext is false.
                                lastPage = response.page
                                setListTitle(lastPage!!, R.string.thing_list_counter_title)
                                items.addAll(response.things)
                                // The adapter always receives the whole accumulated list, not just
                                // the new page.
                                notifyList(items)
                                // Warn empty list
                                if (items.isEmpty()) {
                                    setEmptyListVisibility(true)
                                    setEmptyListText(R.string.thing_list_empty)
                                } else {
                                    setEmptyListVisibility(false)
                                }
                                LOG.i("items: ${items.size}")
                                LOG.i("pageLoaded: $pageLoaded")
                                if (items.isNotEmpty()) {
                                    // Advances to the page after the one just returned: a response
                                    // whose page start is 2 makes the next request ask for 3. An
                                    // empty result leaves the index unchanged.
                                    mPageLoaded = response.page.start + 1
                                }
                            }
                }
                // Handlers shared by both paths; subscribe triggers doOnSubscribe, which turns the
                // loading indicator on.
                single
                        .doOnSubscribe {
                            setLoadingIndicator(true)
                        }
                        .doOnError { throwable ->
                            LOG.e(throwable)
                            // On failure the list shows as empty and an error dialog opens; the
                            // items list itself is not cleared.
                            val emptyList: List<Thing> = ArrayList()
                            setEmptyListVisibility(emptyList.isEmpty())
                            notifyList(emptyList)
                            showDialogOnError(throwable)
                        }
                        .doFinally {
                            // Runs after success or failure, so the JSON filter is applied on the
                            // first load only, while parameterSort stays set.
                            setLoadingIndicator(false)
                            // The parameter filter only applies to the first load
                            parameterFilter = null
                        }
                        .subscribe()

            }
        }
        // In pairing mode, things without a ubcode are shown by default, unless a pairing filter
        // of any kind is already present.
        if (ubcodeForPairing.isNullOrEmpty().not()) {
            val filterList = filtersFromUser
            if (filterList!!.contains(ThingPairingFilter::class).not()) {
                filterList.add(unpairedFilter())
            }
        }
        isFilterable = true
        // Sorting is offered only online, because the offline path never applies mThingSort.
        isSortable = !OfflineFeature.isActivated()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sort menu is anchored to the inherited sort chip, so it can only be built once the
        // view exists.
        mSortPopupMenu = PopupMenu(requireContext(), mSortChip)
        val inflater = mSortPopupMenu.menuInflater
        inflater.inflate(R.menu.menu_thing_list_sort, mSortPopupMenu.menu)
        mSortPopupMenu.setOnMenuItemClickListener(this)

        // Clearing the sort re-inflates the menu to drop the checked item, and empties both
        // mThingSort and parameterSort so the next load does not bring the JSON sort back. It then
        // reloads from the first page.
        mSortChip.setOnCloseIconClickListener {
            mSortChip.isCloseIconVisible = false
            mSortPopupMenu.menu.clear()
            val menuInflater = mSortPopupMenu.menuInflater
            menuInflater.inflate(R.menu.menu_thing_list_sort, mSortPopupMenu.menu)
            mThingSort.clear()
            parameterSort = null
            presenter?.resetPaging()
            presenter?.loadData()
        }
        // The create button appears only online, and only when the user may manage both workspace
        // things and shapes.
        val isFabAuthorized = OfflineFeature.isActivated()
                .not() && (mCurrentUser?.hasWorkspacePrivilege(workspaceId, PrivilegeEnum.MANAGE_WS_THINGS) ?: false)
        val isShapeAuthorized = mCurrentUser?.hasWorkspacePrivilege(workspaceId, PrivilegeEnum.MANAGE_SHAPES) ?: false
        if (isFabAuthorized && isShapeAuthorized) {
            setFabButtonVisibility(isFabAuthorized)
            onFabClick(View.OnClickListener {
                showSelectionCreationDialog(activity)
            })
        }

        // Pre-fills the search box from the first name filter, which may come from the arguments
        // or from the remembered filters.
        val filter = filtersFromUser?.filterIsInstance<MainNameFilter>()?.firstOrNull()
        if (filter != null) {
            setSearchEditText(filter.text?: "")
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs after onViewCreated, so the popup menu exists when its default item is checked.
        initSortPopupMenuDefaultItem()
    }

    override fun onSortButtonClick() {
        super.onSortButtonClick()
        mSortPopupMenu.show()
    }

    /**
     * Sets the search box to the text of the last non-empty name filter. It clears the box when
     * there are no filters or no usable name.
     */
    private fun setFilterNameTitle() {
        var isName = false
        filtersFromUser?.forEach {
            when (it) {
                is MainNameFilter -> {
                    val name = it.text
                    if (name.isNullOrEmpty().not()) {
                        setSearchEditText(name!!)
                        isName = true
                    }
                }
            }
        }
        if (filtersFromUser?.isEmpty() == true || !isName) {
            clearSearchEditText()
        }
    }

    /**
     * Called once for each counted clause during loadData, updating the chip text after each
     * increment.
     */
    fun incrementFilterCounter() {
        filtersCounter += 1
        setFilterChipText()
    }

    /**
     * Each menu item maps to a sort on a single field, which replaces any previous sort and
     * triggers a reload from the first page. Unknown ids return false and leave the sort
     * untouched.
     */
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        LOG.d()
        var sort: OpenBleamThingSort? = null
        when (menuItem?.itemId) {
            R.id.action_sort_name_asc -> {
                sort = OpenBleamThingSort(name = OpenBleamSortDirection.ASC)
            }
            R.id.action_sort_name_desc -> {
                sort = OpenBleamThingSort(name = OpenBleamSortDirection.DESC)
            }
            R.id.action_sort_unique_id_asc -> {
                sort = OpenBleamThingSort(uniqueId = OpenBleamSortDirection.ASC)
            }
            R.id.action_sort_unique_id_desc -> {
                sort = OpenBleamThingSort(uniqueId = OpenBleamSortDirection.DESC)
            }
            R.id.action_sort_creation_date_asc -> {
                sort = OpenBleamThingSort(creationDate = OpenBleamSortDirection.ASC)
            }
            R.id.action_sort_creation_date_desc -> {
                sort = OpenBleamThingSort(creationDate = OpenBleamSortDirection.DESC)
            }
        }
        if (sort != null) {
            mThingSort.clear()
            mThingSort.add(sort)
            menuItem?.isChecked = !(menuItem?.isChecked?: false)
            mSortChip.isCloseIconVisible = true
            presenter?.resetPaging()
            presenter?.loadData()
            return true
        }
        return false
    }

    //--------------------------------------------------------------------------------------------//
    // UTILS
    //--------------------------------------------------------------------------------------------//
    private fun initSortPopupMenuDefaultItem() {
        // Reflects an existing sort, such as one from parameterSort, in the menu. Name is checked
        // first, then unique id, then creation date, so only the first set field picks the checked
        // item.
        if (mThingSort.isEmpty().not()) {
            val sort = mThingSort.first()
            val defaultId = when {
                sort.name == OpenBleamSortDirection.ASC -> R.id.action_sort_name_asc
                sort.name == OpenBleamSortDirection.DESC -> R.id.action_sort_name_desc
                sort.uniqueId == OpenBleamSortDirection.ASC -> R.id.action_sort_unique_id_asc
                sort.uniqueId == OpenBleamSortDirection.DESC -> R.id.action_sort_unique_id_desc
                sort.creationDate == OpenBleamSortDirection.ASC -> R.id.action_sort_creation_date_asc
                sort.creationDate == OpenBleamSortDirection.DESC -> R.id.action_sort_creation_date_desc
                else -> null
            }
            if (defaultId != null) {
                mSortPopupMenu.menu.findItem(defaultId).isChecked = true
            }
            mSortChip.isCloseIconVisible = true
        }
    }

    /**
     * Checks MANAGE_SHAPES again before showing the dialog, which has one option; index 0 opens
     * the shape list with the tenant, workspace and pairing ubcode.
     */
    private fun showSelectionCreationDialog(activity: Activity?) {
        if (activity != null) {
            val isAuthorized = mCurrentUser?.hasWorkspacePrivilege(workspaceId, PrivilegeEnum.MANAGE_SHAPES) ?: false
            if (isAuthorized) {
                MaterialAlertDialogBuilder(activity).also {
                    it.setTitle(R.string.things_add_title)
                    val strings: MutableList<String> = mutableListOf(
                            activity.getString(R.string.things_add_from_shape)
                    )
                    val dialogItemsListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, which ->
                        if (which == 0) {
                            //Thing From Shape
                            val intent = Intent(activity, ThingShapeListActivity::class.java).apply {
                                addExtra("tenant", tenant)
                                addExtra("workspaceId", "$workspaceId")
                                addExtra("ubcode", ubcodeForPairing)
                            }
                            activity.startActivityForResult(intent, -1, null)
                        }
                    }
                    it.setItems(strings.toTypedArray(), dialogItemsListener)
                    // The dialog is not shown while the activity is finishing, since a dialog
                    // cannot be attached to a window that is closing.
                    if (activity.isFinishing.not()) {
                        it.show()
                    }
                }
            }
        }
    }
}
