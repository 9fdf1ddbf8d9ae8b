/*
 * Base for paginated thing lists that read their parameters in onCreate, then call addFragment.
 * The parameters are tenant, workspace id, filter, sort, ubcode, labels, list filters and title.
 * If an extra named tenant exists, every parameter comes from extras. Otherwise, if the intent has
 * a URI, they come from its query string, with "q" as a fallback. Labels then become a
 * ThingLabelFilter that replaces any list filters. An intent without data or extras, or any
 * exception while reading, ends in showInitError.
 */
package com.jalrilio.openbleam.features.thing.base

import android.os.Bundle
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.PaginatedListActivity
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.base.filter.EXTRA_LIST_FILTERS
import com.jalrilio.openbleam.features.thing.list.filter.ThingLabelFilter
import java.net.URLDecoder

/**
 * These keys serve both as intent extra names and as URI query parameter names.
 */
const val EXTRA_TENANT = "tenant"
const val EXTRA_WORKSPACE_ID = "workspaceId"
const val EXTRA_UBCODE = "ubcode"
const val EXTRA_TITLE = "title"
const val EXTRA_LABELS = "thingLabels"
const val EXTRA_FILTER = "filter"
const val EXTRA_SORT = "sort"

abstract class BaseThingListActivity<T> : PaginatedListActivity<T>() {
    /**
     * These fields stay null when the intent does not supply them, and subclasses read them from
     * addFragment.
     */
    protected var tenant: String? = null
    protected var workspaceId: String? = null
    protected var ubCode: String? = null
    protected var filters: ArrayList<ListFilter>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // In this case addFragment is never called.
        if (intent == null || (intent.data == null && intent.extras == null))
            showInitError("javaClass required intent data. Please check documentation.")
        else {
            try {
                // Retrieve list parameters
                var labels: String? = null
                // Extras carrying a tenant take precedence. Otherwise the URI query is read.
                if (intent.extras != null && intent.hasExtra(EXTRA_TENANT)) {
                    tenant = intent?.getStringExtra(EXTRA_TENANT)
                    workspaceId = intent?.getStringExtra(EXTRA_WORKSPACE_ID)
                    parameterFilter = intent?.getStringExtra(EXTRA_FILTER)
                    parameterSort = intent?.getStringExtra(EXTRA_SORT)
                    ubCode = intent?.getStringExtra(EXTRA_UBCODE)
                    labels = intent?.getStringExtra(EXTRA_LABELS)
                    // Parcelable list filters can only come from extras; the URI path leaves
                    // filters null unless labels are given.
                    filters = intent?.getParcelableArrayListExtra(EXTRA_LIST_FILTERS)
                    title = intent?.getStringExtra(EXTRA_TITLE)
                } else if (intent.data != null) {
                    val uri = intent.data

                    tenant = uri!!.getQueryParameter(EXTRA_TENANT)
                    if (uri.getQueryParameter(EXTRA_WORKSPACE_ID) != null)
                        // workspaceId, filter and sort go through URLDecoder on top of
                        // getQueryParameter's own decoding; tenant, ubcode, labels and title are
                        // used as returned.
                        workspaceId = URLDecoder.decode(uri.getQueryParameter(EXTRA_WORKSPACE_ID), "UTF-8")
                    if (uri.getQueryParameter(EXTRA_FILTER) != null)
                        parameterFilter = URLDecoder.decode(uri.getQueryParameter(EXTRA_FILTER), "UTF-8")
                    if (uri.getQueryParameter(EXTRA_SORT) != null)
                        parameterSort = URLDecoder.decode(uri.getQueryParameter(EXTRA_SORT), "UTF-8")
                    ubCode = uri.getQueryParameter(EXTRA_UBCODE)
                    labels = uri.getQueryParameter(EXTRA_LABELS)
                    title = uri.getQueryParameter(EXTRA_TITLE)

                    // Fall back to the "q" parameter holding "ubcode,workspaceId"
                    if ((this.tenant == null || this.tenant!!.isEmpty()) && (workspaceId == null || workspaceId!!.isEmpty())) {
                        val q = uri.getQueryParameter("q")
                        if (q != null && !q.isEmpty()) {
                            ubCode = q.split(",")[0]
                            workspaceId = q.split(",").getOrNull(1)
                        }
                    }
                }

                // Labels "a,b" become a single ThingLabelFilter(["a","b"]), and the new list
                // replaces any filters taken from extras.
                if (labels != null && !labels.isEmpty()) {
                    val filterLabels = labels.split(",")
                    this.filters = arrayListOf<ListFilter>(
                        ThingLabelFilter(filterLabels)
                    )
                }
                setSearchEditTextHint(R.string.thing_list_filter_name_hint)

                // Add fragment
                addFragment()

            } catch (e: Exception) {
                // Decoding errors and subclass failures inside addFragment all end here; the
                // fields set so far keep their values.
                showInitError(e.message)
            }

        }
    }

    /**
     * This is called last, after every parameter field is set, so implementations can rely on
     * them.
     */
    abstract fun addFragment()

}
