/*
 * Hosts the server settings screen in a navigation host and routes the toolbar Up button through
 * that host's back stack.
 */
package com.jalrilio.openbleam.features.dory

import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.findNavController
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity

class DoryActivity : BaseAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dory_act)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up pops the navigation back stack first; the default handling runs only when nothing
            // is left to pop, and the event counts as handled either way.
            if (!findNavController(R.id.dory_host_fragment).popBackStack()) {
                super.onOptionsItemSelected(item)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
