/*
 * Shows one picked image in a fragment, attaches a presenter to that fragment, and closes on the
 * close button. The image URI is read from the intent extra when the activity is created, and from
 * the new intent when a running viewer is reused. Any exception while building the screen is
 * logged and finishes the activity.
 */
package com.jalrilio.openbleam.features.sniper

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity

class SniperImageViewerActivity : BaseAppCompatActivity() {

    companion object {
        private val LOG = Adele.getLogger(this.toString())
    }

    private lateinit var fragment: SniperImageViewerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sniper_viewer_act)

        try {
            // A missing extra makes Uri.parse throw, and the catch below turns that into finishing
            // the activity.
            val uri = Uri.parse(intent?.getStringExtra(SNIPER_IMAGE_URI))

            // A viewer the system rebuilds keeps its fragment, given its picture again.
            fragment = (supportFragmentManager.findFragmentById(R.id.contentFrame) as? SniperImageViewerFragment)?.apply { imageUri = uri }
                ?: SniperImageViewerFragment.newInstance(uri)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.contentFrame, fragment)
            transaction.commit()

            SniperImageViewerPresenter(fragment)

            findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
                finish()
            }
        } catch (exception: Exception) {
            LOG.e(exception)
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Relies on onCreate having assigned fragment, which is lateinit.
        fragment.onNewPhoto(Uri.parse(intent?.getStringExtra(SNIPER_IMAGE_URI)))
    }
}
