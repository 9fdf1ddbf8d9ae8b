package com.jalrilio.openbleam.forest.components

import android.content.Intent

/**
 * For components that need a result from another activity forwarded to them.
 */
interface OnActivityResultComponentListener {

    /**
     * React to the given data that comes from another activity.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
