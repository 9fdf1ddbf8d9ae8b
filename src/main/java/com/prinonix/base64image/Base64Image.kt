/*
 * Runs bitmap-to-base64 encoding on a shared background thread pool. encode wraps the bitmap in an
 * Encoder task with a listener and submits it, and the listener passes only non-null results on to
 * the caller's function.
 */
package com.prinonix.base64image

import android.graphics.Bitmap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Base64Image encode a bitmap to base64 string.
 */
class Base64Image {
    private val service: ThreadPoolExecutor

    private constructor() {
        // Half the processor count, rounded down, with a minimum of 1: 8 cores give 4 threads, and
        // 1 core gives 0, which is raised to 1.
        var nThreads: Int = (0.5f * Runtime.getRuntime().availableProcessors()).toInt()
        if (nThreads <= 0) nThreads = 1
        service = ThreadPoolExecutor(
            nThreads, nThreads,
            60L, TimeUnit.SECONDS,
            LinkedBlockingDeque<Runnable>(),
            ThreadPoolExecutor.CallerRunsPolicy()
        )
    }

    /**
     * Encodes the bitmap in the background and hands the result to [function].
     */
    fun encode(bitmap: Bitmap, function: (String) -> Unit) {
        val job = object : Listener<String> {
            override fun onStart() {}

            override fun onRetry(count: Int) {}

            // Encoder posts this on the main thread; when encoding fails the result is null and is
            // dropped, so function is never called.
            override fun onCompleted(result: String?) {
                result?.let(function)
            }
        }
        val runTasks = Encoder(bitmap, job)
        service.submit(runTasks)
    }

    companion object {
        /**
         * One instance per process, created on first access.
         */
        val instance: Base64Image by lazy { Holder.INSTANCE }
    }

    private object Holder { val INSTANCE = Base64Image() }
}
