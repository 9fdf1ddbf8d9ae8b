package com.jalrilio.openbleam.features.vision.barcode

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.view.SurfaceView
import com.google.android.gms.vision.CameraSource
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.features.vision.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

class BarcodeDetectorActivityTest : AppTestBase() {

    @Test
    fun aCameraFrameOfTheAskedTypeGoesBackToTheCaller() {
        shadowOf(context).grantPermissions(CAMERA)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("fusion://barcode?EXTRA_BARCODE_TYPES=CODE_128"))
        assertEquals(BarcodeDetectorActivity::class.java.name, context.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val scan = Robolectric.buildActivity(BarcodeDetectorActivity::class.java, link).setup().get()
        // The device creates the preview's surface, and the camera starts.
        val surface = shadowOf(scan.findViewById<SurfaceView>(R.id.sv_barcode)).fakeSurfaceHolder
        surface.callbacks.forEach { it.surfaceCreated(surface) }
        // Both the fragment's cameraSource field and CameraSource's one Camera-typed field are
        // read by reflection; single throws unless exactly one field has that type.
        val source = ReflectionHelpers.getField<CameraSource>(scan.supportFragmentManager.fragments.single(), "cameraSource")
        val camera = CameraSource::class.java.declaredFields.single { it.type == Camera::class.java }
            .apply { isAccessible = true }.get(source) as Camera

        // A frame whose luminance rows all hold the same Code 128 bars.
        val size = camera.parameters.previewSize
        val bars = Code128Writer().encode("SN-42", BarcodeFormat.CODE_128, size.width, 1)
        val frame = shadowOf(camera).addedCallbackBuffers.first()
        // Only the first width*height bytes are written, the luminance plane of the default NV21
        // preview format. Pixel i copies column i % width of the bar row, dark as 0 and light as
        // -1, the signed byte 0xFF; with a width of 640, pixel 641 is column 1 of the second row.
        for (i in 0 until size.width * size.height) frame[i] = if (bars[i % size.width, 0]) 0 else -1
        shadowOf(camera).invokePreviewCallback(frame)
        idleUntil { scan.isFinishing }
        assertEquals("SN-42", shadowOf(scan).resultIntent.getStringExtra(EXTRA_BARCODE_DETECTED))
    }
}
