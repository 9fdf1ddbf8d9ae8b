package com.jalrilio.openbleam.features.vision.barcode

import android.os.Bundle
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.vision.R

const val EXTRA_BARCODE_TYPES = "EXTRA_BARCODE_TYPES"
const val EXTRA_TITLE = "EXTRA_TITLE"
const val EXTRA_SHOW_ACTION_BAR = "EXTRA_SHOW_ACTION_BAR"
const val EXTRA_BARCODE_DETECTED = "EXTRA_BARCODE_DETECTED"

const val EXTRA_REQUEST_CODE = "REQUEST_CODE"
/**
 * The URI query parameter uses the same name as the extra.
 */
const val URI_PARAMETER_BARCODE_TYPES = "EXTRA_BARCODE_TYPES"

/**
 * Takes its options from extras, or from the data URI query when no option extras are set, then hosts
 * the detector fragment with its presenter.
 */
class BarcodeDetectorActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_bar_act)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent == null || (intent.data == null && intent.extras == null)) {
            showInitError("`BarcodeDetectorActivity` required intent data. Please check documentation.")
            return
        }

        var barcodeTypes: String? = null
        var requestCode: Int? = 0
        var title: String? = null
        var showActionBar = true
        // Option extras take precedence over the data URI, and the URI path always shows the action bar.
        val extras = intent.extras
        if (extras != null && (intent.data == null || listOf(EXTRA_REQUEST_CODE, EXTRA_TITLE, EXTRA_BARCODE_TYPES, EXTRA_SHOW_ACTION_BAR).any { extras.containsKey(it) })) {
            // A missing extra yields request code 0.
            requestCode = intent?.getIntExtra(EXTRA_REQUEST_CODE, 0)

            title = intent?.getStringExtra(EXTRA_TITLE)
            barcodeTypes = intent?.getStringExtra(EXTRA_BARCODE_TYPES)
            showActionBar = intent.getBooleanExtra(EXTRA_SHOW_ACTION_BAR, true)
        } else if (intent.data != null) {
            val uri = intent.data!!

            // A missing parameter yields request code 0. A non-numeric value makes toInt throw.
            requestCode = uri.getQueryParameter(EXTRA_REQUEST_CODE)?.toInt() ?: 0
            // The URI uses the plain "title" name, not EXTRA_TITLE.
            title = uri.getQueryParameter("title")
            barcodeTypes = uri.getQueryParameter(URI_PARAMETER_BARCODE_TYPES)
            showActionBar = true
        }
        // The fragment only shows the title itself when the action bar is hidden
        var fragmentTitle: String? = null
        if (!showActionBar) {
            supportActionBar?.hide()
            fragmentTitle = title
        }
        if (!title.isNullOrEmpty()) {
            supportActionBar?.setTitle(title)
        } else {
            supportActionBar?.title = getString(R.string.vision_barcode_title)
        }

        val barcodeFragment = supportFragmentManager.findFragmentById(R.id.contentFrame) as? BarcodeDetectorFragment
            ?: BarcodeDetectorFragment.newInstance(barcodeTypes, fragmentTitle).also { fragment ->
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.contentFrame, fragment)
                }.commit()
            }
        BarcodeDetectorPresenter(barcodeFragment, requestCode!!)
    }
}
