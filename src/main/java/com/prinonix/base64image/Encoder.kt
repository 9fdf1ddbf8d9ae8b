/*
 * Runnable that compresses a bitmap to PNG, base64-encodes the bytes and reports progress to a
 * Listener. Encoding is tried up to MAX_RETRIES times, with pauses and a garbage collection
 * between failures. Whatever the outcome, onCompleted is posted to the main thread with the string
 * or null.
 */
package com.prinonix.base64image

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException

class Encoder(
    private val bitmap: Bitmap,
    private val listener: Listener<String>) :
    Runnable {

    companion object {
        private const val MAX_RETRIES = 3
    }

    override fun run() {
        var base64: String? = null
        val bStream = ByteArrayOutputStream()
        // Compression runs inside the try, so if it throws, the finally block still posts
        // onCompleted with null.
        try {
            listener.onStart()
            val bByte: ByteArray = try {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream)
                bStream.toByteArray()
            } catch (th: Throwable) {
                return
            }

            // An interrupt ends the task early, and the finally block still reports null.
            if (Thread.interrupted()) {
                return
            }
            var count = 0
            // Each pass sleeps 500 ms and tries to encode; on failure it sleeps another 500 ms
            // before counting. Three failed attempts therefore take about 3 seconds before the
            // task gives up with null.
            while (count < MAX_RETRIES) {
                if (count != 0) {
                    listener.onRetry(count)
                }
                try {
                    Thread.sleep(500)
                    try {
                        base64 = Base64.encodeToString(bByte, Base64.DEFAULT)
                        break
                    } catch (th: Throwable) {
                        //meaning that we are running out of memory so just try up to MAX_RETRIES
                        System.gc()
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    return
                }
                if (Thread.interrupted()) {
                    return
                }
                try {
                    Thread.sleep(500)
                    count++
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    return
                }
            }
        } finally {
            try {
                bStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The callback always runs on the main thread, so listeners can update UI directly.
            Handler(Looper.getMainLooper()).post { listener.onCompleted(base64) }
            // Clears any interrupt flag left on the pool thread so it does not carry over into the
            // next task that thread runs.
            Thread.interrupted()
        }
    }
}
