/*
 * Screen that hosts the paginated form data list: it builds the fragment with the asset-name
 * detail, links fragment and presenter to each other, puts the fragment in the content frame and
 * starts the first load.
 */
package com.jalrilio.openbleam.forest.data

import android.os.Bundle

import com.jalrilio.openbleam.features.list.PaginatedListActivity
import com.jalrilio.openbleam.forest.R

class FormDataListActivity : PaginatedListActivity<FormDataListItem>() {

    /**
     * These flags are set at construction, before any lifecycle callback runs.
     */
    init {
        includeSearchLayout = false
        this.hasSubTitle = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.title = getString(R.string.form_data_list_activity_title)

        val formDataListFragment = FormDataListFragment.newInstance(DetailSecondPart.ASSET_NAME)
        val formDataListPresenter = FormDataListPresenter(formDataListFragment, activity = this)
        // The presenter is attached to the fragment before the load starts, so the fragment can
        // reach it when results come back.
        formDataListFragment.presenter = formDataListPresenter
        fragment = formDataListFragment

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.contentFrame, fragment)
            commit()
        }

        // The load starts right after commit, which is asynchronous, so the fragment's views may
        // not exist yet at this point.
        formDataListPresenter.loadData()
    }
}
