package com.jalrilio.openbleam.features.image

import android.os.Bundle
import android.widget.ImageView
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity

/**
 * Shows the image of the "imageUrl" extra over the whole screen.
 */
class FullScreenImageActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_screen_image_act)
        findViewById<ImageView>(R.id.imageView_full_screen).load(intent.getStringExtra("imageUrl"))
    }
}
