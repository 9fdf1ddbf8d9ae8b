/*
 * Shows one stored form record: the query parameters of the launching intent's data URI give the
 * tenant, record id, report name and download file prefix, and the record is then loaded and
 * rendered. onCreate reads the parameters and starts fetchFormData, and any failure there goes to
 * showInitError. fetchFormData reads from the offline store when OfflineFeature is activated, and
 * from the online form service otherwise. On success it stores formData, which downloadReport
 * needs. The download menu action is offered only in online mode.
 */
package com.jalrilio.openbleam.forest.data

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.forest.BaseForestActivity
import com.jalrilio.openbleam.forest.R
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.form.OpenBleamForm
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.net.URLEncoder

class FormDataPreviewActivity : BaseForestActivity() {

    private lateinit var formData: FormData
    private lateinit var formDataId: URI
    private var reportName: String? = null
    private var targetFileName: String? = null

    private val featuresConfiguration = getFeaturesConfiguration()

    companion object{
        // Builds an explicit component from the caller's package name and this class's canonical
        // name, so the caller can start this screen directly.
        fun componentName(activity: Activity): ComponentName {
            return ComponentName(activity.packageName, FormDataPreviewActivity::class.java.canonicalName!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.form_data_preview_act)
        super.onCreate(savedInstanceState)

        if (intent != null && intent.data != null) {
            val intentData = intent.data

            // java.net.URI throws on a null or malformed id, so a missing "id" parameter lands in
            // the catch below rather than crashing.
            try {
                tenant = intentData?.getQueryParameter("tenant")
                formDataId = URI(intentData?.getQueryParameter("id"))
                reportName = intentData?.getQueryParameter("reportName")
                targetFileName = intentData?.getQueryParameter("targetFileName")

                if (TextUtils.isEmpty(formDataId.toString()) || TextUtils.isEmpty(reportName.toString())) {
                    throw IllegalArgumentException("An error occurs to retrieve 'formDataId', 'reportName' or 'tenant' uri parameters.")
                }
                fetchFormData()
            } catch (e: Exception) {
                showInitError(e.message)
            }
        } else {
            showInitError("Forest required intent extra and data. Check documentation.")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.form_preview_menu, menu)
        // In offline mode the download item is hidden, so downloadReport is only reachable online.
        menu?.findItem(R.id.action_download)?.isVisible = !OfflineFeature.isActivated()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_download -> downloadReport()
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun downloadReport() {
        // The menu can be tapped before the fetch finishes; until doOnSuccess assigns formData,
        // the tap does nothing.
        if (!::formData.isInitialized) return
        // Both values are URL-encoded as UTF-8, so characters such as & or = inside the link
        // cannot split the query into extra parameters.
        val form = Uri.parse("fusion://documentpdf?url=" + URLEncoder.encode(formData.linkHref, "UTF-8") +
                "&checkIfUpdateAvailable=false&prefix=" + URLEncoder.encode(targetFileName, "UTF-8"))
        startActivity(Intent(Intent.ACTION_VIEW, form))
    }

    private fun fetchFormData() {
        (if (OfflineFeature.isActivated()) {
            OpenBleamOfflineForm().getFormData(formDataId)
        } else {
            // Falls back to the configured report name when none was passed in the uri
            OpenBleamForm.getInstance().getFormData(tenant, formDataId, reportName ?: featuresConfiguration?.servicebook?.formReportName!!)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe sits below subscribeOn, so it runs on the thread that calls
                    // subscribe(), which is the main thread when called from onCreate; touching
                    // the view here is therefore allowed.
                    findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.VISIBLE
                }
                .doOnError{
                    // The error is only shown in a dialog; the rendered form stays empty and
                    // formData stays uninitialized.
                    showNeutralAlertDialog(R.string.form_error_title, getString(R.string.form_data_load_error_message, it.message))
                }
                .doOnSuccess{
                    // Assigning formData is what enables downloadReport; the template must be set
                    // before buildFormTemplate renders it.
                    formData = it
                    mFormTemplate = it.formTemplate
                    buildFormTemplate(it.data, true)
                }
                .doFinally {
                    // doFinally hides the progress layout after both success and error.
                    findViewById<RelativeLayout>(R.id.progress_layout).visibility = View.GONE
                }
                .subscribe()
    }
}
