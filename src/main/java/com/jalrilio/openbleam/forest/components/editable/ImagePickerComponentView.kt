/*
 * Runs a form field that shows picked images in a horizontal list and lets the user add more from
 * the camera or the gallery, up to maxImages. A tap on the button leads to showChooseDialog, then
 * a Dexter permission check, then takePhotoFromCamera or choosePhotoFromGallery. Each of these
 * starts an activity with a request code; the result comes back through onActivityResult. That
 * method appends URIs to selectedUri and the adapter, and file paths to value. selectedUri, the
 * adapter's listItems and value are parallel lists indexed by position, which the delete and undo
 * handlers depend on. onAttachedToWindow must run before the picker is used, because it builds
 * selectionCreator and the request codes.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.image.FullScreenImageActivity
import com.jalrilio.openbleam.features.image.ImageUtils
import com.jalrilio.openbleam.features.image.load
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.forest.components.OnActivityResultComponentListener
import com.jalrilio.openbleam.forest.components.R
import com.jalrilio.openbleam.services.common.ext.addExtra
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.SelectionCreator
import java.io.File

class ImagePickerComponentView(context: Context) : BaseEditableComponentView(context), OnActivityResultComponentListener {
    /**
     * URIs on display, kept at the same indices as the adapter items and the path strings in
     * value.
     */
    val selectedUri = ArrayList<Uri>()
    /**
     * MediaStore entry created before the camera starts; onActivityResult reads it back, or
     * deletes it on cancel.
     */
    private var mCurrentPhotoUri: Uri? = null

    /**
     * Must be set before the button is tapped; with exactly one source the choice dialog is
     * skipped.
     */
    lateinit var sources: List<ImagePickerSource>
    /**
     * Left at 0, showChooseDialog does nothing, since 0 < 0 is false.
     */
    var maxImages: Int = 0
    /**
     * Zero or negative values fall back to 10, so 0 gives 10 and 3 stays 3.
     */
    fun setMaxImagesFromComponent(componentValue: Int) {
        maxImages = if (componentValue > 0) componentValue else 10
    }

    private val imageListView: RecyclerView
    internal val button: ImageButton

    private var mUriAdapter: GenericAdapter<Uri>? = null
    private lateinit var selectionCreator: SelectionCreator
    private var objectCameraRequestCode = 0
    private var objectGalleryRequestCode = 0
    /**
     * onAttachedToWindow can run on every attach, and this flag stops saved form data from being
     * appended to the lists again.
     */
    private var formDataLoaded = false

    init {
        isBinaryValue = true
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.component_imagepicker_layout, this, true)
        labelTextView = rootView.findViewById(R.id.component_imagepicker_textView)
        imageListView = rootView.findViewById(R.id.component_imagepicker_list)
        button = rootView.findViewById(R.id.component_imagepicker_button)
        // Horizontal, not reversed, so new images appear at the right end.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        imageListView.layoutManager = layoutManager
        mUriAdapter = object : GenericAdapter<Uri>(context) {
            override fun getLayoutId(position: Int, obj: Uri): Int = R.layout.component_imagepicker_item

            override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(view), Binder<Uri> {
                    private val imageView = itemView.findViewById<ImageView>(R.id.component_imagepicker_item_imageView)
                    private val fab = itemView.findViewById<FloatingActionButton>(R.id.component_imagepicker_item_fab)

                    override fun bind(position: Int, data: Uri) {
                        imageView.load(data.toString(), R.drawable.ic_broken_image_black_48dp)

                        // Create listener to delete item only if the mode is onEdit
                        if (isReadOnly || isPreviewMode) {
                            fab.visibility = View.GONE
                            // In read-only or preview mode, a tap opens the full-screen viewer
                            // with the URI string; a negative request code means no result is
                            // delivered back.
                            imageView.setOnClickListener {
                                val activityOpen: Activity = activity
                                val fullScreenImageIntent = Intent(activityOpen, FullScreenImageActivity::class.java)
                                fullScreenImageIntent.addExtra("imageUrl", data.toString())
                                activityOpen.startActivityForResult(fullScreenImageIntent, -1, null)
                            }
                            return
                        }

                        // Deletes the same position from all three parallel lists, then offers an
                        // undo that restores them.
                        fab.setOnClickListener {
                            LOG.d()
                            // Read before removal so the undo action can put the same URI back.
                            val uri = selectedUri[position]
                            if (selectedUri.getOrNull(position) != null) selectedUri.removeAt(position)
                            if (listItems.getOrNull(position) != null) listItems.removeAt(position)
                            // value may hold fewer paths than there are URIs, so the path is
                            // removed only if one exists at this index.
                            val value = this@ImagePickerComponentView.value as ArrayList<String>
                            val path = value.getOrNull(position)
                            if (path != null) value.removeAt(position)
                            notifyDataSetChanged()
                            // Removing an image frees a slot, so the add button can be enabled
                            // again.
                            button.isEnabled = selectedUri.size < maxImages
                            val snackBar = Snackbar.make(rootView,
                                R.string.form_imagepicker_item_deleted_message, Snackbar.LENGTH_SHORT)
                            snackBar.setActionTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            // Undo reinserts at the original index in each list, and adds a path
                            // only if one was removed.
                            snackBar.setAction(R.string.form_imagepicker_item_deleted_undo) {
                                selectedUri.add(position, uri)
                                listItems.add(position, uri)
                                if (path != null) value.add(position, path)
                                notifyDataSetChanged()
                                button.isEnabled = selectedUri.size < maxImages
                            }
                            snackBar.show()
                        }
                    }
                }

            // Only logs; taps are handled by the listeners set in bind.
            override fun onItemClick(position: Int) {
                LOG.d()
            }
        }

        button.setOnClickListener { showChooseDialog() }
    }

    enum class ImagePickerSource { CAMERA, GALLERY }

    /**
     * Restores saved images. An https URL is parsed directly, and any other string is treated as a
     * local file and resolved to a content URI through ImageUtils. A path is added to value only
     * when its URI resolved, which keeps value aligned with selectedUri. A failing entry is logged
     * and skipped, and the rest still load. Preview mode hides the add button.
     */
    override fun checkFormData() {
        if (formDataData?.stringArrayValue != null && formDataData?.stringArrayValue!!.isNotEmpty()) {
            val uris = ArrayList<Uri>()
            for (imagePath in formDataData?.stringArrayValue!!) {
                try {
                    val uri = when (URLUtil.isHttpsUrl(imagePath)) {
                        true -> Uri.parse(imagePath)
                        false -> ImageUtils.getImageContentUri(context, File(imagePath))
                    }
                    if (uri != null) { uris.add(uri); setValueWithPathList(mutableListOf(imagePath)) }
                } catch (ex: Exception) {
                    LOG.e(ex)
                }
            }
            onUrisSelected(uris)
        }
        if (isPreviewMode) {
            button.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        labelTextView.text = labelLocalized()
        imageListView.adapter = mUriAdapter
        // Gallery picker limited to images, locked to portrait, with thumbnails at 85 percent
        // scale.
        selectionCreator = Matisse.from(activity)
            .choose(MimeType.ofImage())
            .theme(R.style.Matisse_Forest)
            .thumbnailScale(0.85f)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .imageEngine(ImagePickerImageEngine())
        // Request codes are derived from the component's order so that several pickers on one form
        // can tell their results apart, e.g. order 3 gives 404 for the camera and 408 for the
        // gallery.
        objectCameraRequestCode = (order + 1) * 101
        objectGalleryRequestCode = (order + 1) * 102

        if (!formDataLoaded) {
            formDataLoaded = true
            checkFormData()
        }
        // Called on every attach, so the read-only state is applied even when form data was
        // already loaded.
        toReadOnly()
    }

    /**
     * Only disables; it never re-enables the button when the view is not read-only.
     */
    override fun toReadOnly() {
        if (isReadOnly) {
            inReadOnly()
            button.isEnabled = false
        }
    }

    /**
     * Does nothing once the limit is reached.
     */
    private fun showChooseDialog() {
        if (selectedUri.size < maxImages) {
            if (sources.size == 1) {
                when (sources.first()) {
                    ImagePickerSource.CAMERA -> checkPermissionsForCameraThenAct()
                    ImagePickerSource.GALLERY -> checkPermissionsForGalleryThenAct()
                }
                return
            }
            val builder = AlertDialog.Builder(context, R.style.AlertDialogStyle)
            builder.setTitle(R.string.form_picture_select_source)
            // The order of choices must match the indices below: 0 is camera and 1 is gallery.
            val choices = arrayOf(context.getString(R.string.form_picture_select_camera), context.getString(R.string.form_picture_select_library))
            builder.setItems(choices) { _, which ->
                when (which) {
                    0 -> checkPermissionsForCameraThenAct()
                    1 -> checkPermissionsForGalleryThenAct()
                }
            }
            builder.show()
        }
    }

    private fun checkPermissionsForCameraThenAct() {
        val permissions = listOf(CAMERA).toMutableList()
        // WRITE_EXTERNAL_STORAGE is requested only on API levels 23 through 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            permissions.add(WRITE_EXTERNAL_STORAGE)
        }
        checkPermissionThenAct(permissions) { takePhotoFromCamera() }
    }

    private fun checkPermissionsForGalleryThenAct() {
        val permissions = arrayListOf<String>()
        // From API 33 the image-specific media permission replaces READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(READ_MEDIA_IMAGES)
        } else {
            permissions.add(READ_EXTERNAL_STORAGE)
        }
        checkPermissionThenAct(permissions) { choosePhotoFromGallery() }
    }

    /**
     * The action and this view go to GrantedPermissionListener; Dexter errors are only logged.
     */
    private fun checkPermissionThenAct(permissions: List<String>, onPermissionGranted: () -> Unit) {
        Dexter.withContext(activity)
            .withPermissions(permissions)
            .withListener(GrantedPermissionListener(onPermissionGranted, this))
            .withErrorListener { LOG.e(it.toString()) }.check()
    }

    /**
     * Allows only the remaining slots, so with maxImages 10 and 4 selected the user can pick 6.
     * capture(false) turns off the picker's own camera entry.
     */
    internal fun choosePhotoFromGallery() {
        selectionCreator
            .capture(false)
            .maxSelectable(maxImages - selectedUri.size)
            .forResult(objectGalleryRequestCode)
    }

    /**
     * Inserts an empty PNG entry into MediaStore first, so the camera app writes the photo into it
     * through EXTRA_OUTPUT. The grant flags allow that app to read and write the URI.
     */
    internal fun takePhotoFromCamera() {
        val cameraValues = ContentValues(1)
        cameraValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        mCurrentPhotoUri =
            activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cameraValues)
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri)
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(
            takePictureIntent,
            objectCameraRequestCode
        )
    }

    /**
     * Needs the host to forward results. The codes set in onAttachedToWindow tell this picker's
     * results apart from those of other components.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LOG.d()
        // Cancelled or failed results leave the selection and the value unchanged, and drop the
        // empty entry a cancelled camera leaves in the gallery.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == objectCameraRequestCode) {
                mCurrentPhotoUri?.let { activity.contentResolver.delete(it, null, null) }
                mCurrentPhotoUri = null
            }
            return
        }
        // For the camera, the stored file path is read back from the MediaStore entry, so value
        // gets a path just as it does for gallery picks.
        if (requestCode == objectCameraRequestCode) {
            val photoUri = mCurrentPhotoUri ?: return
            val file = uriToFile(photoUri)!!
            onUrisSelected(arrayOf(photoUri).toMutableList())
            setValueWithPathList(mutableListOf(file.path))
        } else if (requestCode == objectGalleryRequestCode) {
            // Matisse returns URIs and paths in matching order, which keeps selectedUri and value
            // aligned.
            onUrisSelected(Matisse.obtainResult(data))
            setValueWithPathList(Matisse.obtainPathResult(data))
        }
    }

    /**
     * Reads the DATA column of the first row to get the file path, and returns null when the query
     * gives no cursor.
     */
    private fun uriToFile(fileUri: Uri): File? {
        val cursor = activity.contentResolver.query(fileUri,
            arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        return if (cursor != null) {
            cursor.moveToFirst()
            val imagePath: String = cursor.getString(0)
            cursor.close()
            File(imagePath)
        } else {
            null
        }
    }

    /**
     * Appends to both selectedUri and the adapter. The button is disabled once the count reaches
     * maxImages, so with a limit of 3 and 3 selected it turns off. Any error state shown on the
     * field is cleared.
     */
    private fun onUrisSelected(uris: List<Uri>) {
        LOG.d()
        selectedUri.addAll(uris)
        mUriAdapter?.addItems(uris)
        button.isEnabled = selectedUri.size < maxImages
        removeErrorBehavior()
    }

    /**
     * Creates the list on the first call, then appends on every call, never replacing.
     */
    private fun setValueWithPathList(lUris: List<String>) {
        LOG.d()
        if (value == null) value = ArrayList<String>()
        (value as ArrayList<String>).addAll(lUris)
    }

    /**
     * Always returns null.
     */
    override fun checkDataValidation(): String? = null

    companion object {
        /**
         * Shared by every instance through the companion object.
         */
        private val LOG: Logger = Adele.getLogger(this.toString())
    }
}
