/*
 * Parses a query-style parameter string into a scan title and barcode types, launches a scan
 * screen through the supplied launcher and passes the detected text to a callback. launch stores
 * the callback that onResult invokes, so launch must come first.
 */
package com.jalrilio.openbleam.features.core.action

import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.activity.result.ActivityResultLauncher

class BarcodeAction(
    private val params: String = "",
    private val launcher: ActivityResultLauncher<Intent>
) : FusionAction {
    private val INTENT_URI = Uri.parse("fusion://barcode")
    private lateinit var sender: (String) -> Unit

    private var title: String = ""
    private val types: MutableList<String> = mutableListOf()

    init {
        // Pairs split on "&" and then "=", so "title=Scan%20it&types=QR&types=EAN" gives title
        // "Scan it" and types [QR, EAN], sent as "QR,EAN"; unknown keys are ignored.
        params.split("&").forEach {
            it.split("=").let { pair ->
                when (pair[0]) {
                    "title" -> title = Uri.decode(pair.getOrElse(1) { "" })
                    "types" -> types.add(Uri.decode(pair.getOrElse(1) { "" }))
                }
            }
        }
        Log.d("Fusion", "Barcode action call with title: $title |\u00a0types: ${types.joinToString(";")}")
    }

    override fun launch(sender: (Any) -> Unit) {
        this.sender = sender
        val intent  = Intent(Intent.ACTION_VIEW, INTENT_URI).apply {
            putExtra("EXTRA_TITLE", title)
            putExtra("EXTRA_BARCODE_TYPES", types.joinToString(","))
            putExtra("EXTRA_SHOW_ACTION_BAR", false)
        }
        launcher.launch(intent)
    }

    override fun onResult(result: Intent?) {
        // A null result or missing extra is reported as an empty string.
        val data = result?.getStringExtra("EXTRA_BARCODE_DETECTED") ?: ""
        Log.d("Fusion", "Result receive $data")
        sender.invoke(data)
    }

    companion object {
        val NAME: String = "barcode"
    }
}
