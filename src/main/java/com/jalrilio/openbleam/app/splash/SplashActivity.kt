/*
 * Opens the main navigation screen and closes itself at once.
 */
package com.jalrilio.openbleam.app.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.openbleam.app.nav.MainNavigationActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A negative request code means no result comes back, so this acts as a plain start.
        startActivityForResult(Intent(this, MainNavigationActivity::class.java).also { }, -1, null)
        finish()
    }
}
