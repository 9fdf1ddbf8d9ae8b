/*
 * Hosts the settings navigation graph in settings_host_fragment and makes the Up button step back
 * through it.
 */
package com.jalrilio.openbleam.features.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.findNavController
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity

class SettingsActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_act)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                // When the nav back stack has nothing to pop, the default Up handling runs
                // instead; either way the click is reported as handled.
                if (!findNavController(R.id.settings_host_fragment).popBackStack()) {
                    super.onOptionsItemSelected(item)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
