/*
 * Fallback for unmatched names: launch only logs, never calls sender, and results are ignored.
 */
package com.jalrilio.openbleam.features.core.action

import android.content.Intent
import android.util.Log

class UnknownAction : FusionAction {
    override fun launch(sender: (Any) -> Unit) {
        Log.d("Fusion", "UNKNOWN_ACTION")
    }

    override fun onResult(result: Intent?) {

    }
}
