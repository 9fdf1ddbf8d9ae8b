/*
 * Hosts the tutorial by placing one TutorialFragment in the content frame.
 */
package com.jalrilio.openbleam.features.tutorial

import android.os.Bundle

import com.jalrilio.openbleam.features.core.BaseAppCompatActivity

/**
 * Activity of the tutorial feature, containing only one fragment.
 */
class TutorialActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation; on restore the fragment manager brings the fragment back
        // itself, so adding it again would duplicate it.
        if (savedInstanceState == null) with(supportFragmentManager.beginTransaction()) {
            add(
                R.id.contentFrame,
                TutorialFragment.newInstance()
            )
            commit()
        }
    }
}
