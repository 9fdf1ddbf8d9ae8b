/*
 * Opens a web view screen for the detrack flow with an optional decoded title and returns the
 * string array it reports to a callback. Only the "title" key of params is read, and launch must
 * run before onResult because the callback is stored there.
 */
package com.jalrilio.openbleam.features.core.action

import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher

class DetrackAction(
    private val params: String = "",
    private val launcher: ActivityResultLauncher<Intent>
): FusionAction {

    private var title: String = ""
    private val INTENT_URI = Uri.parse("fusion-webview://detrack")

    lateinit var sender: ((Any) -> Unit)

    companion object {
        val NAME = "detrack"
    }

    init {
        params.split("&").forEach {
            it.split("=").let { pair ->
                when (pair[0]) {
                    "title" -> title = Uri.decode(pair.getOrElse(1) { "" })
                }
            }
        }
    }

    override fun launch(sender: (Any) -> Unit) {
        this.sender = sender

        val intent = Intent(Intent.ACTION_VIEW, INTENT_URI).apply {
            putExtra("EXTRA_TITLE", title)
            putExtra("URI", INTENT_URI.toString())
        }
        launcher.launch(intent)
    }

    override fun onResult(result: Intent?) {
        // A null result or absent extra sends an empty array.
        val data = result?.getStringArrayExtra("BLEAMS") ?: arrayOf()

        sender(data)
    }
}
