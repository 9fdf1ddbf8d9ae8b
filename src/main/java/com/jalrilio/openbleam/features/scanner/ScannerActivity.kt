/*
 * Hosts one ScannerFragment in the activity's fragment container, with the toolbar title taken
 * from the EXTRA_TITLE intent extra, or an empty string if it is missing.
 */
package com.jalrilio.openbleam.features.scanner

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Scanner module.
 */
class ScannerActivity : AppCompatActivity(R.layout.scan_layout) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the existing fragment, so returning here
        // avoids adding a second one.
        if (savedInstanceState != null) return
        val toolbarTitle = intent.getStringExtra("EXTRA_TITLE") ?: ""
        val scannerFragment = ScannerFragment.newInstance(toolbarTitle)
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.fragment_container_view, scannerFragment)
            .commit()
    }
}
