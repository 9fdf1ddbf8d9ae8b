/*
 * Opens the service book screen for one thing described in the launching intent's URI query. It
 * reads tenant, thingId, thingName and formLabels, and when the three mandatory values are present
 * it builds a two-tab pager holding a form-data report and an asset document explorer. The report
 * fragment is given a FormDataListPresenter before loading starts. Missing intent data, a missing
 * mandatory parameter or any exception during setup is reported through showInitError. Activity
 * results are forwarded to every attached fragment.
 */
package com.jalrilio.openbleam.features.servicebook

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.document.AssetDocumentExplorerFragment
import com.jalrilio.openbleam.forest.data.FormDataListFragment
import com.jalrilio.openbleam.forest.data.FormDataListPresenter
import java.net.URI

class ServiceBookActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.service_book_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (intent != null && intent.data != null) {
            try {
                val urlQuerySanitizer = UrlQuerySanitizer()
                // thingName is sanitized as space-legal and formLabels as URL-and-space-legal.
                // tenant and thingId are not registered, so they depend on the
                // unregistered-parameter setting below.
                urlQuerySanitizer.registerParameter("thingName", UrlQuerySanitizer.getSpaceLegal())
                urlQuerySanitizer.registerParameter("formLabels", UrlQuerySanitizer.getUrlAndSpaceLegal())


                // Without this, parseUrl would keep only the registered thingName and formLabels,
                // and tenant and thingId would come back null.
                urlQuerySanitizer.allowUnregisteredParamaters = true
                Log.d("Fusion", "url : ${intent.dataString}")
                urlQuerySanitizer.parseUrl(intent.dataString)

                val tenant = urlQuerySanitizer.getValue("tenant")
                val thingId = urlQuerySanitizer.getValue("thingId")
                val thingName = urlQuerySanitizer.getValue("thingName")
                val labels = urlQuerySanitizer.getValue("formLabels")
                Log.d("FUSION", "Labels : $labels")


                // getValue returns null for an absent parameter, while formLabels is optional and
                // may reach the presenter as null. For example, a query with tenant and thingId
                // but no thingName takes this error branch.
                if (tenant.isNullOrEmpty() || thingId.isNullOrEmpty() || thingName.isNullOrEmpty()) {
                    showInitError("Service Book feature required mandatory parameters in URI. Please check documentation (https://wiki.example/spaces/DEV/pages/426453/Actions)")
                } else {

                    val serviceBookReportFragment = FormDataListFragment.newInstance()
                    val serviceBookDocumentExplorerFragment = AssetDocumentExplorerFragment.newInstance(tenant, thingId.toString())
                    // Page order matters: the adapter titles index 0 as the report tab and index 1
                    // as the document tab.
                    val pagerAdapter = ServiceBookPagerAdapter(this, supportFragmentManager, listOf(serviceBookReportFragment, serviceBookDocumentExplorerFragment))
                    findViewById<ViewPager>(R.id.viewpager_main).adapter = pagerAdapter
                    findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.viewpager_main))
                    // URI(thingId) throws when thingId is not a valid URI, and the catch below
                    // turns that into an init error instead of a crash.
                    val serviceBookReportPresenter = FormDataListPresenter(serviceBookReportFragment, tenant, URI(thingId), thingName, labels, this)
                    serviceBookReportFragment.presenter = serviceBookReportPresenter
                    serviceBookReportPresenter.loadData()
                    setCustomSubTitle(thingName)

                }

            } catch(e: Exception) {
                showInitError(e.message)
            }
        } else {
            showInitError("Service Book feature required intent data. Please check documentation.")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to every fragment held by the manager, so each hosted tab fragment
        // sees it.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setCustomSubTitle(text: String) {
        findViewById<TextView>(R.id.toolbar_custom_subtitle_textView).text = text
        findViewById<TextView>(R.id.toolbar_custom_subtitle_textView).visibility = View.VISIBLE
    }


    internal companion object {

        @JvmStatic
        fun componentName(activity: Activity): ComponentName {
            // The companion's declaringClass is ServiceBookActivity, so this pairs the caller's
            // package name with this activity's fully qualified class name.
            return ComponentName(activity.packageName, Companion::class.java.declaringClass?.canonicalName!!)
        }
    }


}
