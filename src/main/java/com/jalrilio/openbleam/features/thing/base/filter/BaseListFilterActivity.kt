/*
 * Base activity for filter screens. It installs the app bar layout and toolbar, reads list filters
 * from extras, and lets the subclass create mFragment. It then places that fragment in the content
 * frame and lets the subclass create the presenter. buildFragment must assign mFragment before the
 * transaction, and buildPresenter runs after the commit.
 */
package com.jalrilio.openbleam.features.thing.base.filter

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.thing.R

const val EXTRA_LIST_FILTERS = "LIST_FILTERS"

abstract class BaseListFilterActivity : BaseAppCompatActivity() {
    protected lateinit var mFragment: BaseThingListFilterContract.View

    private lateinit var mToolbar: Toolbar

    /**
     * This starts as an empty list, but whenever extras exist it is replaced by the extra's value,
     * which is null if the key is absent.
     */
    protected var filters: ArrayList<ListFilter>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.app_bar_act)

        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent == null || (intent.data == null && intent.extras == null)) {
            showInitError("Thing List Filter feature required intent data. Please check documentation.")
        } else {
            try {
                if (intent.extras != null) {
                    filters = intent?.getParcelableArrayListExtra(EXTRA_LIST_FILTERS)
                }

                // Add fragment
                buildFragment()
                val transaction = supportFragmentManager.beginTransaction()
                // If mFragment is not a Fragment, the cast throws, and the catch below shows the
                // message as an init error.
                transaction.replace(R.id.contentFrame, mFragment as Fragment)
                transaction.commit()

                // Create presenter
                buildPresenter()
            } catch (e: Exception) {
                showInitError(e.message)
            }
        }
    }

    abstract fun buildFragment()

    abstract fun buildPresenter()

    /**
     * Formats the count into the filter title string; the fragment calls this from
     * onFiltersChanged.
     */
    override fun setTitle(count: Int) {
        setTitle(resources.getString(com.jalrilio.openbleam.features.core.R.string.paginated_list_filter_text, count))
    }
}
