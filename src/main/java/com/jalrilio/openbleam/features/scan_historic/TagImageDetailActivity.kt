/*
 * Full-screen activity that reads one image URL from its launching intent and draws it into a
 * single ImageView through loadBleamAsSvg.
 */
package com.jalrilio.openbleam.features.scan_historic

import android.os.Bundle
import android.widget.ImageView
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.image.loadBleamAsSvg

/**
 * Shows the tag image of a scan over the whole screen.
 */
class TagImageDetailActivity : BaseAppCompatActivity() {

    companion object {
        /**
         * Intent extra key: callers put the image URL under it before they start this activity.
         */
        const val EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_screen_image_act)
        findViewById<ImageView>(R.id.imageView_full_screen).loadBleamAsSvg(intent.getStringExtra(EXTRA_IMAGE_URL), false)
    }
}
