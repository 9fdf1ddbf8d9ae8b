package com.jalrilio.openbleam.features.about

import android.os.Bundle

import com.jalrilio.openbleam.features.core.BaseAppCompatActivity

/**
 * Activity of the about feature, containing only one fragment.
 */
class AboutActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = AboutFragment()
        AboutPresenter(fragment)
        with(supportFragmentManager.beginTransaction()) {
            add(R.id.contentFrame, fragment)
            commit()
        }
    }
}
