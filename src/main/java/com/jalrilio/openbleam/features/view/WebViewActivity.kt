/*
 * Turns a deep-link URI into a Custom Tabs browser launch and then closes itself. The encoded
 * query of the intent data is split into a map. The url parameter is required, and hideAppBar=true
 * hides the app bar. Otherwise a non-empty title parameter sets the action bar title. Missing data
 * or a missing url shows an init error and returns before any launch.
 */
package com.jalrilio.openbleam.features.view

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import com.google.android.material.appbar.AppBarLayout
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.core.R
import com.jalrilio.openbleam.features.utils.UriTemplatingUtils

/**
 * Send it by intent with key extra.
 */
const val EXTRA_TITLE = "title"
const val EXTRA_URL = "url"
const val EXTRA_HIDEAPPBAR = "hideAppBar"

class WebViewActivity : BaseAppCompatActivity() {

    companion object {
        /**
         * The class name is the companion's declaring class, WebViewActivity, so callers can
         * target this activity explicitly.
         */
        @JvmStatic
        fun componentName(activity: Activity) = ComponentName(activity.packageName, Companion::class.java.declaringClass?.canonicalName!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_bar_act)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (intent == null || intent.data == null) {
            showInitError("Webview feature required intent data. Please check documentation.")
            return
        }
        val uri = intent?.data

        var webViewQueryParams: Map<String, String>? = null
        uri?.encodedQuery?.let {
            webViewQueryParams = UriTemplatingUtils.run { it.splitQuery(false) }
        }

        // A query with no url key, or an empty one, is rejected the same way as no query at all.
        if (webViewQueryParams == null || webViewQueryParams!!.isEmpty() || webViewQueryParams!![EXTRA_URL].isNullOrEmpty()) {
            showInitError("Webview feature required mandatory parameters in URI. " +
                    "Please check documentation (https://wiki.example/wiki/spaces/DEV/pages/426453/Actions)")
            return
        }

        // Only the exact string "true" hides the bar. "True" or "1" keep it and apply the title.
        if (webViewQueryParams!![EXTRA_HIDEAPPBAR].equals("true")) {
            findViewById<AppBarLayout>(R.id.appBar).visibility = View.GONE
        } else {
            val title = webViewQueryParams!![EXTRA_TITLE]
            if (!title.isNullOrEmpty()) {
                supportActionBar?.title = title
            }
        }

        val WebView: Uri = Uri.parse(webViewQueryParams!![EXTRA_URL])
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(resources.getColor(R.color.colorPrimary))
        builder.enableUrlBarHiding()
        builder.setShowTitle(true)
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(this, WebView);
        // finish runs right after the launch, so this activity does not stay behind the opened
        // tab.
        finish()
    }
}
