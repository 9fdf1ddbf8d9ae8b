/*
 * Defines the launch and onResult pair that each action implements, plus a builder that picks the
 * action from a uri string. Callers launch an action, then feed the launcher's result intent to
 * that same instance's onResult.
 */
package com.jalrilio.openbleam.features.core.action

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.activity.result.ActivityResultLauncher

import com.jalrilio.openbleam.features.action.ExitAction

interface FusionAction {
    fun launch(sender: (Any) -> Unit)

    fun onResult(result: Intent?)

    companion object Builder {
        fun build(uri: String, launcher: ActivityResultLauncher<Intent>, activity: Activity): FusionAction {
            // The name sits between the first ":" and the first "?": "fusion:barcode?types=QR"
            // gives "barcode" with params "types=QR".
            val name = uri.split(":")[1].split("?")[0]
            Log.d("Fusion", "CALL : $name")
            val params = if (uri.contains("?")) {
                uri.split("?")[1]
            } else {
                ""
            }
            return if (name == DetrackAction.NAME) {
                DetrackAction(params, launcher)
            } else if (name == BarcodeAction.NAME) {
                BarcodeAction(params, launcher)
            } else if (name == "exit") {
                ExitAction(activity)
            } else {
                return UnknownAction()
            }
        }
    }
}
