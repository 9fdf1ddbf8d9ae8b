/*
 * Opens the configured URI in another app as soon as the task instance is built, then returns the
 * engine to the previous step when the task resumes later. Construction runs launchURI, which
 * starts an ACTION_VIEW activity and arms a timer that sets isLaunched. A later resume reads that
 * flag. Failures are written to the engine context under problem instead of being thrown.
 */
package com.jalrilio.openbleam.willow.tasks.LaunchURI

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import com.jalrilio.openbleam.willow.R
import com.jalrilio.openbleam.willow.WillowEngine
import com.jalrilio.openbleam.willow.tasks.TaskInstance

import java.util.Timer
import java.util.TimerTask

class LaunchURIInstance(
    engine: WillowEngine,
    androidContext: Context,
    configuration: LaunchURIConfiguration
) : TaskInstance<LaunchURIConfiguration>(engine, androidContext, configuration) {

    /**
     * Written by the Timer thread and read by resume.
     */
    private var isLaunched: Boolean = false

    private var view: View = LayoutInflater
        .from(androidContext)
        .inflate(R.layout.task_progress_loading, null)

    override fun getAndroidView(): View {
        return view
    }

    private fun launchURI() {
        try {
            val uriString = engine.evaluateAsString(configuration.uri)
            if (uriString == null) {
                engine.addToContext("problem", "URI_NULL")
                return
            }
            val uri = Uri.parse(uriString)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            ContextCompat.startActivity(androidContext, intent, null)
            // Resume calls within DELAY milliseconds (2000) of starting the activity leave the
            // task in place; later ones call engine.back.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    isLaunched = true
                }
            }, DELAY)
        } catch (e: Exception) {
            Log.e("willow", e.message, e)
            engine.addToContext("problem", "UNKNOWN")
        }
    }

    override fun resume() {
        super.resume()
        if (isLaunched) {
            engine.back()
        }
    }

    /**
     * Runs after the property initializers above, so view is already inflated when launchURI
     * starts the activity.
     */
    init {
        launchURI()
    }

    companion object {
        const val DELAY: Long = 2000
    }
}
