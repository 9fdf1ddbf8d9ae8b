/*
 * Opens the image picker on the first start and hands the first chosen image to the viewer
 * activity. After each return from the camera or gallery, the source dialog is shown again until
 * an image is picked. Cancelling the dialog finishes the activity. The pickerOpened flag stops
 * later onStart calls from opening a second dialog.
 */
package com.jalrilio.openbleam.features.sniper

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.features.image.ImagePicker
import com.jalrilio.openbleam.features.image.ImagePickerCallback
import com.jalrilio.openbleam.services.common.ext.addExtra

class SniperImagePickerActivity : BaseAppCompatActivity() {

    companion object {
        private val LOG = Adele.getLogger(this.toString())

        /**
         * The picker gets these request codes so that it can tell camera results from gallery
         * results in onActivityResult.
         */
        private const val CAMERA_REQUEST_CODE = 201
        private const val GALLERY_REQUEST_CODE = 202
    }

    private var imagePicker: ImagePicker? = null
    private var pickerOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        imagePicker = ImagePicker(this, CAMERA_REQUEST_CODE, GALLERY_REQUEST_CODE)
                .apply {
                    onDialogCanceled = {
                        finish()
                    }
                }
    }

    override fun onStart() {
        super.onStart()

        // The picker opens on the first start; a return from the camera or gallery goes through
        // onActivityResult.
        if (pickerOpened) return
        pickerOpened = true
        pick()
    }

    private fun pick() {
        imagePicker?.pick(object : ImagePickerCallback {

            override fun onUrisSelected(uris: List<Uri>) {
                LOG.d()
                // Finishing first makes isFinishing true, so onActivityResult doesn't reopen the
                // dialog. Only the first URI is passed on, and the list must hold at least one.
                finish()

                val intent = Intent(this@SniperImagePickerActivity, SniperImageViewerActivity::class.java)
                intent.addExtra(SNIPER_IMAGE_URI, uris[0].toString())
                // A negative request code makes this a plain start, so no result comes back here.
                startActivityForResult(intent, -1, null)
            }

            override fun onBase64ImageEncoded(index: Int, base64: String) {
                LOG.d()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePicker?.onActivityResult(requestCode, resultCode, data)
        // Nothing picked: the source is asked for again. A picked image has finished the activity.
        if (!isFinishing) pick()
    }
}
