/*
 * Grants camera permission and runs a scan task linked to a text task. It then feeds the running
 * camera one preview frame with Code 128 bars painted in, and waits for the text task to show the
 * decoded format and content.
 */
package com.jalrilio.openbleam.willow.tasks.BarcodeScanner

import android.Manifest.permission.CAMERA
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.jalrilio.mdk.cassandra.Cassandra
import com.jalrilio.mdk.cassandra.camera.standard.StandardCamera
import com.jalrilio.openbleam.willow.WillowTestBase
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BarcodeScannerInstanceTest : WillowTestBase() {

    @Test
    fun cameraFrameBarcodeGoesToTheContext() {
        shadowOf(context).grantPermissions(CAMERA)
        run("""
            scan: !common.BarcodeScanner
              type: common.BarcodeScanner
              links: [{condition: "true", action: "task:show"}]
            show: !common.SimpleText
              type: common.SimpleText
              bindings: {mainText: "tpl:{{scan.barcodeFormat}} {{scan.content}}", buttonText: OK}
        """, "scan")
        val camera = Cassandra.getCamera() as StandardCamera
        // The frame can only be delivered once the camera has a frame callback registered.
        idleUntil { camera.mCurrent?.frameCallback != null }
        val current = camera.mCurrent
        // A frame whose luminance rows all hold the same Code 128 bars.
        val w = current.frameWidth
        val h = current.frameHeight
        val bars = Code128Writer().encode("W-42", BarcodeFormat.CODE_128, w, 1)
        // The frame has w*h luminance bytes followed by w*h/2 chroma bytes; a 640x480 frame, for
        // example, gives 307200 + 153600 = 460800 bytes. Bar pixels get luminance 0 (dark), every
        // other byte gets -1 (0xFF), and each row repeats the same 1-pixel-high barcode.
        val frame = ByteArray(w * h * 3 / 2) { i -> if (i < w * h && bars[i % w, 0]) 0 else -1 }
        // Posted to the camera's handler so the preview callback runs on that thread.
        camera.mHandler.post { shadowOf(current.camera).invokePreviewCallback(frame) }
        waitFor("CODE_128 W-42")
    }
}
