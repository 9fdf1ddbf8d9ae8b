/*
 * Hosts the file explorer. onCreate places a FileExplorerFragment for the folder passed in the
 * "parentFolder" extra. addFragment swaps in a fragment for each subfolder on the back stack, and
 * each entry is named after the folder path. Back presses pop those entries one folder at a time
 * and close the activity only once the stack is empty.
 */
package com.jalrilio.openbleam.features.document.explorer.file

import android.os.Bundle
import com.jalrilio.openbleam.features.document.R
import com.jalrilio.openbleam.features.list.PaginatedListActivity
import java.io.File

class FileExplorerActivity : PaginatedListActivity<File>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent == null) {
            showInitError("File Explorer required intent data. Please check documentation.")
        } else {
            try {
                val path = intent.getStringExtra("parentFolder")
                // A missing extra yields null here, and the fragment then falls back to the device
                // storage root.
                fragment = FileExplorerFragment.newInstance(path)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.contentFrame, fragment)
                transaction.commit()
                includeSearchLayout = false
            } catch (e: Exception) {
                // Any exception during fragment setup is reported through showInitError with its
                // message, and the activity does not crash.
                showInitError(e.message)
            }
        }
    }

    fun addFragment(fragment: FileExplorerFragment, backStackName: String) {
        val fm = supportFragmentManager
        val transaction = fm?.beginTransaction()
        transaction?.replace(R.id.contentFrame, fragment)
        transaction?.addToBackStack(backStackName)
        transaction?.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        transaction?.commit()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
