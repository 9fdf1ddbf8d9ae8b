/*
 * Context helpers that start an email draft to the given addresses or open a web URL in a Custom
 * Tab.
 */
@file:JvmName("ContextUtilsKt")

package com.jalrilio.openbleam.features.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

fun Context.composeEmail(addresses: Array<String>) {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        // A bare mailto: URI limits the handlers to email apps, and the recipients go in
        // EXTRA_EMAIL.
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, addresses)
    }
    // If no app can handle the intent, nothing happens and nothing is thrown.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

fun Context.openWebUrl(url: String?) {
    // Null or empty URLs are ignored.
    if (url != null && url.isNotEmpty()) {
        val parseUri = Uri.parse(url)
        val builder = CustomTabsIntent.Builder().build()
        builder.launchUrl(this, parseUri)
    }
}
