/*
 * Builds a scanner menu action that shows the thing icon and label and, when tapped, opens the
 * thing detail screen for one thing within a given tenant.
 */
package com.jalrilio.openbleam.features.thing.detail

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.jalrilio.openbleam.features.scanner.BusinessMenuAction
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.services.common.data.model.Thing

class ThingDetailBusinessMenuAction(override val icon: Int,
                                    override val text: Int,
                                    override val onClickListener: View.OnClickListener) : BusinessMenuAction {

    companion object {

        @JvmStatic
        fun get(activity: AppCompatActivity, thing: Thing, tenant: String) = ThingDetailBusinessMenuAction(
                R.drawable.ic_thing_white_24dp,
                R.string.thing_scanner_action,
                View.OnClickListener {
                    val intent = Intent(activity, ThingDetailActivity::class.java)
                    // The thing ID is sent in its string form and the tenant exactly as given.
                    intent.putExtra("id", thing.id.toString())
                    intent.putExtra("tenant", tenant)
                    // With a negative request code Android delivers no result to onActivityResult,
                    // so this acts like a plain activity start.
                    activity.startActivityForResult(intent, -1, null)
                }
        )

    }

}
