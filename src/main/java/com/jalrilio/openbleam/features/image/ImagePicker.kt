/*
 * A camera pick goes through a MediaStore entry created before the capture, and that entry is
 * deleted if the capture does not succeed. A gallery pick takes its URI from the result intent.
 * After an accepted result the bitmap is loaded, resized to ImageUtils.IMAGE_MAX_SIZE and encoded.
 * values then holds that one encoding.
 */
package com.jalrilio.openbleam.features.image

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.prinonix.base64image.Base64Image

/**
 * Picks one image from the camera or the gallery. The activity must hand its results to
 * onActivityResult; the picked URI, then the image encoded in base64, go to the callback.
 */
class ImagePicker(private val activity: Activity, private val cameraRequestCode: Int, private val galleryRequestCode: Int) :
    OnImagePickerActivityResultListener {

    companion object {
        private val LOG: Logger = Adele.getLogger(ImagePicker::class.java.name)
    }

    /**
     * Called when the source dialog is dismissed without a choice.
     */
    var onDialogCanceled: (() -> Unit)? = null

    /**
     * Base64 of the images of the last pick, in the order of their indexes.
     */
    val values: MutableList<String> = ArrayList()

    private var callback: ImagePickerCallback? = null

    /**
     * MediaStore entry for a pending camera capture. It is null when no capture is pending and
     * after a capture fails.
     */
    private var mCurrentPhotoUri: Uri? = null

    fun setCallback(callback: ImagePickerCallback) {
        this.callback = callback
    }

    /**
     * Asks for the source in a dialog, then starts it.
     */
    fun pick(callback: ImagePickerCallback) {
        setCallback(callback)
        val choices = arrayOf(activity.getString(R.string.form_picture_select_camera), activity.getString(R.string.form_picture_select_library))
        AlertDialog.Builder(activity)
            .setTitle(R.string.form_picture_select_source)
            .setItems(choices) { _, which ->
                when (which) {
                    // which is the index into choices: 0 is the camera and 1 is the library.
                    0 -> takePhotoFromCamera()
                    1 -> choosePhotoFromGallery()
                }
            }
            .setOnCancelListener { onDialogCanceled?.invoke() }
            .show()
    }

    fun takePhotoFromCamera() {
        // The camera writes into this MediaStore entry, which onActivityResult reads back.
        val cameraValues = ContentValues(1)
        cameraValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        mCurrentPhotoUri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cameraValues)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri)
        // The grant flags let the camera app write into the MediaStore URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, cameraRequestCode)
    }

    fun choosePhotoFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        activity.startActivityForResult(intent, galleryRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed result stops here. For a camera request the empty MediaStore entry
        // is removed first.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                mCurrentPhotoUri?.let { activity.contentResolver.delete(it, null, null) }
                mCurrentPhotoUri = null
            }
            return
        }
        // An unknown request code, a gallery result without data, or a missing camera URI returns
        // without touching values or the callback.
        val uri = when (requestCode) {
            cameraRequestCode -> mCurrentPhotoUri
            galleryRequestCode -> data?.data
            else -> null
        } ?: return
        LOG.d("uri: %s", uri)
        // Cleared before encoding starts, so values holds only the encoding for this pick.
        values.clear()
        callback?.onUrisSelected(listOf(uri))
        try {
            val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, uri)
            // Index 0 is passed to the callback because exactly one image is picked, which matches
            // its position in values.
            Base64Image.instance.encode(ImageUtils.getResizedBitmap(bitmap, ImageUtils.IMAGE_MAX_SIZE)) { base64 ->
                values.add(base64)
                callback?.onBase64ImageEncoded(0, base64)
            }
        } catch (e: Exception) {
            // A failure to read or encode is only logged. onUrisSelected has already run, so the
            // callback then has a URI but no encoding.
            LOG.e(e)
        }
    }
}
