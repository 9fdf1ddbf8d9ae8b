/*
 * Contract for passing activity results from an image picker to a handler.
 */
package com.jalrilio.openbleam.features.image

import android.content.Intent

interface OnImagePickerActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
