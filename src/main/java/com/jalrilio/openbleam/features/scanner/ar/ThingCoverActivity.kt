/*
 * Shows one thing's cover screen as three tabs (detail, form templates, form data), keyed by an
 * ubcode taken from the launching intent. onCreate resolves the ubcode, wires the pager and tabs,
 * and builds the detail presenter. The init block subscribes to bus events. When the thing detail
 * is fetched, it sets the toolbar title and builds and loads presenters for the two form lists.
 * Any offline data mutation closes the screen. The subscriptions are registered at construction,
 * before onCreate runs, and target the same fragment instances that onCreate later puts in the
 * pager.
 */
package com.jalrilio.openbleam.features.scanner.ar

import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.offline.OnOfflineDataMutatedEvent
import com.jalrilio.openbleam.features.scanner.R
import com.jalrilio.openbleam.features.thing.detail.OnThingDetailFetchedEvent
import com.jalrilio.openbleam.features.thing.detail.ThingDetailFragment
import com.jalrilio.openbleam.features.thing.detail.ThingDetailPresenter
import com.jalrilio.openbleam.forest.data.FormDataListFragment
import com.jalrilio.openbleam.forest.data.FormDataListPresenter
import com.jalrilio.openbleam.forest.template.FormTemplateListFragment
import com.jalrilio.openbleam.forest.template.FormTemplateListPresenter

/**
 * Intent extra key for the ubcode; when present it wins over the data URI's query parameter.
 */
const val EXTRA_UBCODE = "UBCODE"

class ThingCoverActivity : BaseAppCompatActivity() {

    /**
     * Null until onCreate resolves it from the intent; it stays null if neither source supplies a
     * value.
     */
    private var mUbcode: String? = null

    /**
     * All three fragments are created with the activity so the event handlers and the pager share
     * the same instances.
     */
    private val thingDetailFragment = ThingDetailFragment.newInstance()
    private val formTemplateListFragment = FormTemplateListFragment.newInstance()
    private val formDataListFragment = FormDataListFragment.newInstance()

    init {
        // Both subscriptions go into mDisposable from the base activity; the two list tabs get no
        // presenter until OnThingDetailFetchedEvent arrives.
        mDisposable.addAll(
            RxBus.listen(OnThingDetailFetchedEvent::class.java).subscribe { event ->
                findViewById<TextView>(R.id.toolbar_custom_title_textView).text = event.thing.name

                FormTemplateListPresenter(formTemplateListFragment, event.thing)
                    .let { presenter ->
                        formTemplateListFragment.presenter = presenter
                        // The presenter is attached to the fragment before loading starts.
                        presenter.loadData()
                    }
                FormDataListPresenter(formDataListFragment, event.thing.id, this)
                    .let { presenter ->
                        formDataListFragment.presenter = presenter
                        // The fetched thing is handed to the fragment before its data is loaded.
                        formDataListFragment.setThing(event.thing)
                        presenter.loadData()
                    }
            },
            RxBus.listen(OnOfflineDataMutatedEvent::class.java).subscribe {
                // The event's content is not inspected, so any offline mutation closes this
                // screen.
                finish()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thing_cover_activity)

        setSupportActionBar(findViewById(R.id.toolbar))
        // The built-in title is hidden because the custom title view shows the thing name instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // An intent with neither extras nor data goes straight to the error branch below.
        if (intent?.extras != null || intent?.data != null) {
            // An ubcode extra takes precedence. When it is present, the "ubcode" query parameter
            // of the data URI is never read.
            mUbcode = when {
                intent?.hasExtra(EXTRA_UBCODE) == true -> intent.getStringExtra(EXTRA_UBCODE)
                // A data URI whose query holds ubcode=X yields X; without that parameter this
                // gives null.
                intent?.data != null -> intent.data!!.getQueryParameter("ubcode")
                else -> mUbcode
            }
            LOG.d("ubcode: $mUbcode")

            when {
                // Null and empty both count as missing, so no pager is set up and no presenter is
                // built.
                mUbcode.isNullOrEmpty() -> showInitError("ThingCoverActivity feature required `ubcode` parameter. Please check documentation 📚")
                else -> {
                    // List order sets tab order: detail first, then templates, then form data.
                    val fragments = listOf(thingDetailFragment, formTemplateListFragment, formDataListFragment)
                    val adapter = OfflineCoverPagerAdapter(this, supportFragmentManager, fragments)

                    findViewById<ViewPager>(R.id.viewpager_main).adapter = adapter
                    findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.viewpager_main))

                    // The presenter is not stored here; the null case was already handled by the
                    // isNullOrEmpty branch.
                    ThingDetailPresenter(thingDetailFragment, mUbcode!!)
                }
            }
        } else {
            showInitError("ThingCoverActivity feature required intent extras or data. Please check documentation 📚")
        }
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this::class.java.name)
    }
}
