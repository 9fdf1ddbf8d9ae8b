/*
 * Hosts a ListOfFeatureFragment built from the launching intent's URI. onCreate decodes the whole
 * data string, reads its title and values query parameters, and adds the fragment to the content
 * frame. If the intent has no data, or any step fails, it calls showInitError instead.
 */
package com.jalrilio.openbleam.features.list_of

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.os.Bundle

import com.jalrilio.openbleam.features.list.ListItem
import com.jalrilio.openbleam.features.list.PaginatedListActivity

import java.net.URLDecoder

class ListOfFeatureActivity : PaginatedListActivity<ListItem>() {

    init {
        includeSearchLayout = false
        hasSubTitle = false
    }

    companion object {
        @JvmStatic
        fun componentName(activity: Activity): ComponentName =
            ComponentName(activity.packageName, ListOfFeatureActivity::class.java.canonicalName!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent == null || intent.data == null) {
            showInitError("ListOf feature required intent data. Please check documentation.")
            return
        }

        val uri: Uri

        try {
            // The whole URI is percent-decoded before parsing, so a malformed escape throws here.
            // A missing title or values parameter throws through !!, and both failures reach the
            // catch below.
            uri = Uri.parse(URLDecoder.decode(intent.dataString, "UTF-8"))
            val fragment = ListOfFeatureFragment.newInstance(
                uri.getQueryParameter(EXTRA_LIST_OF_TITLE)!!,
                uri.getQueryParameter(EXTRA_LIST_OF_VALUES)!!
            )
            supportFragmentManager.beginTransaction().apply {
                add(R.id.contentFrame, fragment)
            }.commit()
        } catch (e: Exception) {
            showInitError(e.message)
        }
    }
}
