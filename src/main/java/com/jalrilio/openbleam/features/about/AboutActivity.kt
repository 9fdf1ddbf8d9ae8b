/*
 * Hosts the about fragment in contentFrame and attaches a presenter to it.
 */
package com.jalrilio.openbleam.features.about

import android.os.Bundle

import com.jalrilio.openbleam.features.core.BaseAppCompatActivity

/**
 * Activity of the about feature, containing only one fragment.
 */
class AboutActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // rather than added a second time.
        val existing = supportFragmentManager.findFragmentById(R.id.contentFrame) as? AboutFragment
        val fragment = existing ?: AboutFragment()
        // A presenter is built on every create, whether the fragment was restored or is new.
        AboutPresenter(fragment)
        if (existing == null) {
            with(supportFragmentManager.beginTransaction()) {
                add(R.id.contentFrame, fragment)
                commit()
            }
        }
    }
}
