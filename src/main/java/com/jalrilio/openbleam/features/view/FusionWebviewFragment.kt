/*
 * Hosts a FusionWebview that loads the page named by the URI argument and uses that URL's scheme
 * and authority as the webview's allowed origin. The WebChromeClient answers file inputs by
 * launching a system chooser. The chooser offers a gallery pick and, where allowed, a camera
 * capture into a FileProvider temp file, and the picked URIs go back to the page through the
 * stored callback. The same client answers geolocation and video-capture requests from the app's
 * own runtime permissions. Page script can call close and refresh through the object named
 * Android, and a FusionWebviewBridge is attached to the same webview. Smart-menu instances load
 * the page on first resume, other instances load it in onCreateView, and cookies are flushed on
 * pause, stop and destroy.
 */
package com.jalrilio.openbleam.features.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.jalrilio.openbleam.features.core.R
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val URI = "URI"
private const val IS_SMART_MENU = "IS_SMART_MENU"
/**
 * extractUrl strips this prefix from the argument, so the prefix followed by a page URL yields
 * just that URL; a URI without the prefix passes through unchanged.
 */
private const val WEBVIEW_ACTION_PREFIX = "fusion-internal:view:"

@SuppressLint("RestrictedApi")
class FusionWebviewFragment : Fragment() {
    private lateinit var webview: FusionWebview
    /**
     * Shadows Fragment's own context and is taken from the container, so it stays null when the
     * fragment is inflated without a parent, and then onPermissionRequest grants nothing.
     */
    private var context: Context? = null
    private var uri: String? = null
    private var isSmartMenu: Boolean = false
    private var loadUrl: String? = null
    /**
     * Becomes true only when Dexter reports every requested storage or media permission as
     * granted.
     */
    private var canUseStorage = false
    /**
     * The process-wide cookie store shared by every WebView in the app.
     */
    private val cookieManager = CookieManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            uri = it.getString(URI)
            isSmartMenu = it.getBoolean(IS_SMART_MENU)
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        context = container?.context
        val view = inflater.inflate(R.layout.fragment_fusion_webview, container, false)

        initPermissions()

        webview = view.findViewById(R.id.fusion_webview)
        webview.addJavascriptInterface(this, "Android")
        loadUrl = extractUrl(uri)
        // Scheme plus "://" plus encoded authority, so path, query and fragment are dropped and
        // the host and port alone decide a match; stays null when no URI argument was given.
        webview.allowedOrigin = loadUrl?.let { Uri.parse(it) }?.let { "${it.scheme}://${it.encodedAuthority}" }

        webview.webChromeClient = object : WebChromeClient() {
            // State shared between onShowFileChooser and the result handler; the callback is held
            // until the chooser returns.
            var mCameraPhotoPath: String? = null
            var mFilePathCallback: ValueCallback<Array<Uri>>? = null

            // Registered while the view is created, before the fragment is started, as the
            // Activity Result API requires.
            val fileChooserHandler: ActivityResultLauncher<Intent> = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                val results: MutableList<Uri> = ArrayList()
                if (result.resultCode == Activity.RESULT_OK) {
                    // A multi-select pick returns its items in clipData rather than in the data
                    // URI.
                    val isMultiple = result.data?.clipData != null
                    if (isMultiple) {
                        for (i in 0 until result.data!!.clipData!!.itemCount) {
                            val uri = result.data!!.clipData!!.getItemAt(i).uri
                            results.add(uri)
                        }
                    }
                    if (result.data?.dataString != null) {
                        val uri = Uri.parse(result.data!!.dataString)
                        results.add(uri)
                    }
                    // A camera capture returns no data, because the photo was written to the
                    // EXTRA_OUTPUT URI, so that stored URI is returned instead.
                    if (!isMultiple && result.data?.dataString == null && mCameraPhotoPath != null) {
                        val uri = Uri.parse(mCameraPhotoPath)
                        results.add(uri)
                    }
                }
                // A cancelled chooser leaves results empty, so the page gets an empty array;
                // clearing the field keeps a later chooser from answering this request twice.
                mFilePathCallback?.onReceiveValue(results.toTypedArray())
                mFilePathCallback = null
            }

            override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                mCameraPhotoPath = null
                // The WebView expects each callback to be answered once, so any pending one is
                // cancelled with null before the new one is stored.
                mFilePathCallback?.onReceiveValue(null)
                mFilePathCallback = filePathCallback

                val acceptCamera = fileChooserParams?.acceptTypes?.contains("") == true
                val acceptGallery = fileChooserParams?.acceptTypes?.contains("") == true
                // Below Android 13 the camera option also needs WRITE_EXTERNAL_STORAGE, because
                // createImageFile writes to the public Pictures directory; from 13 on, no check is
                // made.
                val isPermissionNotDefined = when {
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> {
                        ContextCompat.checkSelfPermission(requireContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    }
                    else -> false
                }
                // Example: a capture-enabled input with the storage permission held enables the
                // camera; without the permission, the camera is never offered.
                val cameraEnabled = when {
                    isPermissionNotDefined -> false
                    fileChooserParams?.isCaptureEnabled == true -> true
                    else -> acceptCamera
                }
                // Without the capture flag the gallery is always offered; with it, the gallery
                // depends on acceptGallery.
                val galleryEnabled = when {
                    fileChooserParams == null || fileChooserParams.isCaptureEnabled == true -> acceptGallery
                    else -> true
                }

                var takePictureIntent: Intent? = null
                var takeGalleryIntent: Intent? = null
                var contentSelectionIntent: Intent? = null

                if (cameraEnabled) {
                    takePictureIntent = createCameraIntent()
                }

                if (galleryEnabled) {
                    takeGalleryIntent = createGalleryIntent(
                        fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE)
                }
                contentSelectionIntent = Intent(Intent.ACTION_CHOOSER)
                val intentArray: MutableList<Intent> = ArrayList()

                // The gallery intent becomes the chooser's main target and the camera, if its
                // intent was created, is an extra initial option; otherwise the camera alone is
                // the target.
                if (galleryEnabled) {
                    if (takePictureIntent != null) {
                        intentArray.add(takePictureIntent)
                    }
                    contentSelectionIntent.putExtra(Intent.EXTRA_INTENT, takeGalleryIntent)
                } else if (cameraEnabled) {
                    contentSelectionIntent.putExtra(Intent.EXTRA_INTENT, takePictureIntent)
                }
                contentSelectionIntent.putExtra(Intent.EXTRA_TITLE, "Photo picker")
                contentSelectionIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS, intentArray.toTypedArray())
                fileChooserHandler.launch(contentSelectionIntent)
                // Returning true tells the WebView that this client will answer filePathCallback.
                return true
            }

            // Returns null when the file or its content URI cannot be made, for example if the
            // provider authority "<package>.fileprovider" is not declared; the chooser then just
            // omits the camera.
            fun createCameraIntent(): Intent? {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                try {
                    val photoFile = createImageFile()
                    val photoUri = FileProvider.getUriForFile(requireContext(),
                        requireContext().packageName + ".fileprovider",
                        photoFile)
                    mCameraPhotoPath = photoUri.toString()

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    return takePictureIntent
                } catch (ex: Exception) {
                    Log.e("Fusion", "Unable to create image file", ex)
                }
                return null
            }

            // Restricts the pick to openable image content; isMultiple follows the input's
            // MODE_OPEN_MULTIPLE.
            fun createGalleryIntent(isMultiple: Boolean): Intent {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple)
                return intent
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback) {
                Log.d("Fusion", "onGeolocationPermissionRequest")
                val hasFineLocation = ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                val hasCoarseLocation = ContextCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                // Allows the origin if either fine or coarse location is held; the final true asks
                // the WebView to retain the decision.
                callback.invoke(origin,
                    hasFineLocation == PackageManager.PERMISSION_GRANTED
                            || hasCoarseLocation == PackageManager.PERMISSION_GRANTED,
                    true)
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                Log.d(
                    "Fusion",
                    "onpermissionrequest"
                            + request?.resources?.joinToString(",") { it })
                // Each requested resource is checked, but only video capture is granted, and only
                // while the app holds the CAMERA runtime permission.
                request?.resources?.forEach {
                    context?.let { context ->
                        if (it == PermissionRequest.RESOURCE_VIDEO_CAPTURE
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                            request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                        }
                    }
                }
            }
        }

        Log.d("Fusion", "Load Url: $loadUrl")
        // Smart-menu mode shows the divider and defers the first load to onResume; other modes
        // load now when a URL exists.
        if (isSmartMenu) {
            view.findViewById<View>(R.id.fusion_webview_divider).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.fusion_webview_divider).visibility = View.GONE
            if (loadUrl != null) webview.loadUrl(loadUrl!!)
        }

        // Built last, once the webview, its origin and its chrome client are all set.
        val bridge = FusionWebviewBridge(this, webview, requireActivity())
        webview.attachBridge(bridge)

        return view
    }

    private fun initPermissions() {
        var permissions = mutableListOf<String>()
        // Android 13 replaced the broad storage permissions with READ_MEDIA_IMAGES for image
        // access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
        }

        Dexter.withContext(requireContext())
            .withPermissions(permissions)
            .withListener(object: MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted() == true) {
                        canUseStorage = true
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<com.karumi.dexter.listener.PermissionRequest>?,
                    token: PermissionToken?) {
                    // Continues straight to the system prompt without showing a rationale.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    private fun extractUrl(uri: String?): String? {
        return uri?.removePrefix(WEBVIEW_ACTION_PREFIX)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The prefix is "JPEG_" plus the local time to the second plus "_"; createTempFile adds
        // random digits and ".jpg", so two captures in the same second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
    }

    override fun onDestroy() {
        // The same flush runs on pause, stop and destroy, so cookies a page sets are written to
        // disk once the screen leaves the foreground.
        cookieManager.flush()
        super.onDestroy()
    }

    override fun onStop() {
        cookieManager.flush()
        super.onStop()
    }

    override fun onPause() {
        cookieManager.flush()
        super.onPause()
    }

    override fun onResume() {
        // A null getUrl means nothing has been loaded yet, so only the first resume of a
        // smart-menu fragment loads the page and later resumes keep the current one.
        if (isSmartMenu && webview.getUrl() == null && loadUrl != null) {
            webview.loadUrl(loadUrl!!)
        }
        super.onResume()
    }

    @JavascriptInterface
    fun close() {
        activity?.finish()
    }

    @JavascriptInterface
    fun refresh() {
        // JavaScript interface calls arrive on a WebView background thread, and the WebView must
        // be used on the UI thread, hence the post; the page reloads at the original URL rather
        // than the current one.
        webview.post {
            if (loadUrl != null) webview.loadUrl(loadUrl!!)
        }
    }

    companion object {
        /**
         * isSmartMenu defaults to false, which makes the page load in onCreateView.
         */
        @JvmStatic
        fun newInstance(uri: String, isSmartMenu: Boolean = false): FusionWebviewFragment {
            val fragment = FusionWebviewFragment()
            fragment.arguments = Bundle().apply {
                putString(URI, uri)
                putBoolean(IS_SMART_MENU, isSmartMenu)
            }
            return fragment
        }
    }
}
