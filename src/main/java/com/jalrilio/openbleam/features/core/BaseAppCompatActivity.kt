/*
 * Base activity that shows a shared layout with an up button, closes itself when home is pressed,
 * and releases its RxJava subscriptions when destroyed. Subclasses add their subscriptions to
 * mDisposable, report startup failures through showInitError, and reject HTTP(S) links that point
 * at another server environment through checkSameEnvServer. Export results that come back from the
 * document picker are handed to ExportListFeature.
 */
package com.jalrilio.openbleam.features.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.URLUtil
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.list.ExportListFeature
import com.jalrilio.openbleam.features.utils.EXPORT_LIST_FEATURE_REQUEST_CODE
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException

import io.reactivex.disposables.CompositeDisposable

open class BaseAppCompatActivity : AppCompatActivity() {

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    /**
     * Disposed once in onDestroy; a disposed CompositeDisposable cannot be reused, so anything
     * added to it after that is disposed at once.
     */
    protected var mDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_act)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onDestroy() {
        mDisposable.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Finishes the activity after the toast, so the screen closes on any init failure.
     */
    protected fun showInitError(message: String?) {
        LOG.w("An error occurs to retrieve uri parameters. Error message: $message")
        Toast.makeText(this, "An error occurs (Error message: $message)", Toast.LENGTH_LONG).show()
        finish()
    }

    @Throws(OpenBleamServicesException::class)
    protected fun checkSameEnvServer(uri: Uri) {
        // Only http and https URIs are compared; any other scheme, such as a custom deep link,
        // passes without an environment check.
        if ((URLUtil.isHttpsUrl(uri.toString()) || URLUtil.isHttpUrl(uri.toString()))
                && !OpenBleamServices.isSameEnvServer(uri.toString())) {
            throw OpenBleamServicesException("Current server environment (INT, PREPROD, PROD...) must match with the given URI")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 301: request code of the export document picker
        if (resultCode == Activity.RESULT_OK && requestCode == EXPORT_LIST_FEATURE_REQUEST_CODE) {
            // data may be null here; it is passed on unchecked.
            ExportListFeature.writeInDownloadedFile(this, data)
        }
    }

    protected fun openApp() {
        // Relaunches this app's own launcher activity.
        startActivity(application.packageManager.getLaunchIntentForPackage(applicationInfo.packageName))
    }
}
