package com.jalrilio.openbleam.features.thing.pair

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.jalrilio.openbleam.features.scanner.BusinessMenuAction
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.services.common.data.model.Thing

import java.net.URLEncoder

/**
 * UnpairBusinessMenuAction is a concrete implementation of [BusinessMenuAction] used to unpair a thing.
 */
class UnpairBusinessMenuAction(
    override val icon: Int,
    override val text: Int,
    override val onClickListener: View.OnClickListener
) : BusinessMenuAction {

    companion object {

        /**
         * Creates an instance of the unpair scan action for a given thing.
         *
         * @param activity the main activity
         * @param thing the thing to unpair
         * @param ubcode the ubcode of the thing to unpair
         * @return an instance of the unpair scan action
         */
        @JvmStatic
        fun get(activity: AppCompatActivity, thing: Thing, ubcode: String): UnpairBusinessMenuAction {
            // icon and text take drawable and string resource ids.
            return UnpairBusinessMenuAction(
                R.drawable.ic_link_white_24dp,
                R.string.unpairing_scanner_action,
                View.OnClickListener {
                    // The id and name are URL-encoded, and UnpairActivity decodes both on its
                    // extras path. The ubcode is passed unencoded.
                    val thingId = URLEncoder.encode(thing.id.toString(), "UTF-8")
                    val thingName = URLEncoder.encode(thing.name, "UTF-8")
                    val intent = Intent(activity, UnpairActivity::class.java).apply {
                        putExtra(EXTRA_THING_ID, thingId)
                        putExtra(EXTRA_THING_NAME, thingName)
                        putExtra(EXTRA_UBCODE, ubcode)
                    }
                    // With a negative request code no result comes back, so this acts like a plain
                    // startActivity.
                    activity.startActivityForResult(intent, -1, null)
                }
            )
        }
    }
}
