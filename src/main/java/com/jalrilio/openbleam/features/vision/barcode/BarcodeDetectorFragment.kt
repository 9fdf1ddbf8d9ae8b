/*
 * Shows a camera preview on a surface view and feeds its frames to a Google Play services barcode
 * detector, set up from the fragment arguments; when a frame holds barcodes, the item at index 0
 * goes to the presenter. onCreate must build the format mask, then the detector, then the camera
 * source, because each step reads the result of the one before. The surface callback starts the
 * camera once the surface exists and camera permission is held or granted, and stops it when the
 * surface goes away. onDestroy releases the detector and the camera.
 */
package com.jalrilio.openbleam.features.vision.barcode

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.vision.R

class BarcodeDetectorFragment : BaseFragment<BarcodeDetectorContract.Presenter>(), BarcodeDetectorContract.View {

    companion object {
        internal val LOG: Logger = Adele.getLogger(this.toString())

        @JvmStatic
        fun newInstance(barcodeTypes: String?, title: String?): BarcodeDetectorFragment {
            val fragment = BarcodeDetectorFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_BARCODE_TYPES", barcodeTypes)
            bundle.putString("EXTRA_TITLE", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Sum of Barcode format constants built by initBarcodeFormats; stays 0 when no argument or no
     * known name is given.
     */
    private var barcodeFormats: Int = 0
    private lateinit var cameraSource: CameraSource
    private lateinit var detector: BarcodeDetector

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.barcode_detector_frag, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBarcodeFormats()
        setupBarcode()
        // Built after setupBarcode because the camera builder takes the already created detector.
        cameraSource = buildCamera().build()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.getString("EXTRA_TITLE")?.let{
            // Only a non-empty title replaces the instruction text; null or empty keeps the
            // layout's own text.
            if (it.isNotEmpty()) this.view!!.findViewById<TextView>(R.id.tbs_txt_instructions).text = it
        }

        this.view!!.findViewById<SurfaceView>(R.id.sv_barcode).holder.addCallback(object : SurfaceHolder.Callback2 {
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                cameraSource.stop()
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                // The camera starts only after the permission check passes; on denial the preview
                // stays blank and only a warning is logged.
                checkPermission(requireActivity(), {
                    startCamera()
                })
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceRedrawNeeded(holder: SurfaceHolder) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The detector is released before the camera is stopped and released; the camera may
        // already be stopped by surfaceDestroyed.
        detector.release()
        cameraSource.stop()
        cameraSource.release()
    }

    // Builds the detector format mask from the comma-separated type names passed as argument
    private fun initBarcodeFormats() {
        val barcodeTypes = arguments?.getString("EXTRA_BARCODE_TYPES")
        if (barcodeTypes != null) {
            val types = barcodeTypes.split(",")
            for (type in types) {
                // Each name is trimmed, so "QR, EAN_13" gives Barcode.QR_CODE + Barcode.EAN_13,
                // and unknown names add 0; a repeated name adds its constant a second time.
                barcodeFormats += when (type.trim()) {
                    "QR" -> Barcode.QR_CODE
                    "DATA_MATRIX" -> Barcode.DATA_MATRIX
                    "UPC_E" -> Barcode.UPC_E
                    "EAN_8" -> Barcode.EAN_8
                    "EAN_13" -> Barcode.EAN_13
                    "PDF_417" -> Barcode.PDF417
                    "CODE_128" -> Barcode.CODE_128
                    "CODE_39" -> Barcode.CODE_39
                    "CODE_93" -> Barcode.CODE_93
                    "ITF" -> Barcode.ITF
                    "AZTEC" -> Barcode.AZTEC
                    else -> 0
                }
            }
        }
    }

    private fun setupBarcode() {
        // The guard keeps an existing detector, but the processor below is set again on every
        // call.
        if (!this::detector.isInitialized) detector = BarcodeDetector.Builder(requireContext())
                .setBarcodeFormats(barcodeFormats)
                .build()

        detector.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {}
            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                val barcodes = detections.detectedItems
                LOG.i()
                // The presenter is called for every frame that holds at least one barcode, until
                // the activity finishes.
                if (barcodes.size() > 0) {
                    val barcode = barcodes.valueAt(0)
                    mPresenter?.onBarcodeSelected(requireActivity(), barcode)
                }
            }
        })

        // A non-operational detector only shows a toast; onCreate still builds the camera source
        // around it.
        if (!detector.isOperational) {
            Toast.makeText(requireContext(), "Could not set up the detector!", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Returns the builder, not the source; onCreate calls build on it.
     */
    private fun buildCamera() = CameraSource.Builder(requireContext(), detector)
            .setRequestedPreviewSize(1024, 768)
            .setRequestedFps(30f)
            .setAutoFocusEnabled(true)

    @SuppressLint("MissingPermission")
    internal fun startCamera() {
        // Uses the holder of the same SurfaceView whose callback calls this; the lint suppression
        // relies on checkPermission having passed first.
        cameraSource.start(view!!.findViewById<SurfaceView>(R.id.sv_barcode).holder)
    }

    private fun checkPermission(activity: Activity, onAllowed: () -> Unit) {
        LOG.d()
        // The camera starts directly when the permission is granted. Otherwise the permission is
        // requested through Dexter.
        val shouldGetPermissions = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        // With the permission already held, Dexter is skipped and the callback runs at once.
        if (!shouldGetPermissions) {
            onAllowed()
            return
        }

        Dexter.withContext(context)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        onAllowed()
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        LOG.w()
                    }

                    override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken?) {
                        // Continues the request without showing a rationale.
                        token?.continuePermissionRequest()
                    }
                })
                .check()
    }

    override fun onFinish() {
        // Called by the presenter after it has set the activity result.
        activity?.finish()
    }

}
