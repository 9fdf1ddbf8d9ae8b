/*
 * Activity that shows a list of things and closes itself whenever a pairing-success event arrives
 * on the bus. If no title was set, it uses a default title. It puts a list fragment, built from
 * the base class's tenant, workspace, code, filter and sort values, into the content frame.
 */
package com.jalrilio.openbleam.features.thing.list

import android.app.Activity
import android.content.ComponentName
import android.os.Bundle
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.base.BaseThingListActivity
import com.jalrilio.openbleam.features.thing.detail.OnPairingSuccessEvent
import com.jalrilio.openbleam.services.common.data.model.Thing

class ThingListActivity : BaseThingListActivity<Thing>() {

    init {
        // Subscribing in init makes the finish-on-pairing rule apply from construction, before
        // onCreate; the subscription is kept in mDisposable.
        mDisposable.addAll(
                RxBus.listen(OnPairingSuccessEvent::class.java).subscribe {
                    finish()
                })
    }

    companion object {

        @JvmStatic
        fun componentName(activity: Activity) =
                ComponentName(activity.packageName, this::class.java.declaringClass?.canonicalName!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A title that is already set is kept; the string resource is only a fallback for a null
        // or empty title.
        if (title.isNullOrEmpty()) setTitle(resources.getString(R.string.thing_list_title))
    }

    override fun addFragment() {
        // The new fragment is kept in the base field before the transaction replaces whatever
        // occupied contentFrame.
        fragment = ThingListFragment.newInstance(tenant, workspaceId, ubCode, filters, parameterFilter, parameterSort)
        with(supportFragmentManager.beginTransaction()) {
            replace(R.id.contentFrame, fragment)
            commit()
        }
    }
}
