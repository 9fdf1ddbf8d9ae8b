/*
 * Hosts a FusionWebviewFragment for the URI carried in the launching intent's data. The fragment
 * is placed into webview_container of the activity's layout. A companion helper builds a
 * ComponentName for this activity in the caller's package.
 */
package com.jalrilio.openbleam.features.view

import android.app.Activity
import android.content.ComponentName
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.jalrilio.openbleam.features.core.R

class FusionViewActivity : AppCompatActivity(R.layout.fusion_view_activity_layout) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launching without intent data throws an Error from onCreate, which ends the activity
        // with a crash.
        val uri = intent?.data ?: throw Error("No uri found")
        val fragment = FusionWebviewFragment.newInstance(uri.toString())
        // Runs on every onCreate, including recreation, so any restored fragment in the container
        // is replaced by a new one.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.webview_container, fragment)
            commit()
        }
    }

    companion object {
        @JvmStatic
        fun componentName(activity: Activity) =
            ComponentName(activity.packageName, this::class.java.declaringClass?.canonicalName!!)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }
}
