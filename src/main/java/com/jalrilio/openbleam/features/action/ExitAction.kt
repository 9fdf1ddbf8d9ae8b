/*
 * Finishes the activity it was built with when launched, never calling the sender callback and
 * ignoring any result intent.
 */
package com.jalrilio.openbleam.features.action

import android.app.Activity
import android.content.Intent
import com.jalrilio.openbleam.features.core.action.FusionAction

class ExitAction(private val activity: Activity) : FusionAction {

    companion object {
        const val NAME = "exit"
    }

    override fun launch(sender: (Any) -> Unit) {
        this.activity.finish()
    }

    override fun onResult(result: Intent?) {

    }
}
