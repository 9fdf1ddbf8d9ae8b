/*
 * Runs the harvest-search task screen: it inflates the layout, wires camera settings and two
 * buttons, and attaches a multi-tag state machine to the scanner view. Each detected Bleam's
 * ubcode goes into a set, and a new code refreshes the counter, the instructions and the button
 * state, while a repeated code gets a fixed cover. After confirmation, Reset empties the set, and
 * Next stores the set in the engine context as ubcodes and advances the engine. The resume and
 * pause overrides start and stop the scanner and detection.
 */
package com.jalrilio.openbleam.willow.tasks.HarvestSearch

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.cassandra.Cassandra
import com.jalrilio.mdk.state.CoverResolver
import com.jalrilio.mdk.state.MultiTagStateMachine
import com.jalrilio.mdk.tag.Bleam
import com.jalrilio.mdk.uv.Cover
import com.jalrilio.mdk.uv.JalrilioView
import com.jalrilio.openbleam.willow.R
import com.jalrilio.openbleam.willow.WillowEngine
import com.jalrilio.openbleam.willow.components.CameraSettingsView
import com.jalrilio.openbleam.willow.tasks.TaskInstance

class HarvestSearchInstance(engine: WillowEngine?, androidContext: Context, configuration: HarvestSearchConfiguration?) :
    TaskInstance<HarvestSearchConfiguration>(engine, androidContext, configuration) {

    private val showSettings = true
    /**
     * Holds the collected codes; because it is a set, a repeated scan leaves the size unchanged.
     * The size drives the counter, the %d text and which buttons are enabled.
     */
    private val ubcodes = mutableSetOf<String>()
    private var view: View
    private var jalrilioView: JalrilioView? = null

    private var instructionsTextView: TextView
    private var counterView: TextView
    private var cameraSettingsView: CameraSettingsView? = null

    private val buttonReset: AppCompatButton
    private val buttonNext: AppCompatButton

    init {
        view = LayoutInflater.from(androidContext).inflate(R.layout.task_harvest_search, null)
        jalrilioView = view.findViewById(R.id.jalrilio_view)
        instructionsTextView = view.findViewById(R.id.txt_scanner_instr)
        counterView = view.findViewById(R.id.counter)

        // The counter is made visible only when the setting evaluates to true; a null engine, a
        // null setting or false leave the layout's own visibility.
        if (engine?.evaluateAsBoolean(configuration?.showBigCounter) == true) {
            counterView.visibility = View.VISIBLE
        }

        // Must be looked up before buildCameraSettings, which initializes this view through a safe
        // call and would do nothing while it is null.
        cameraSettingsView = view.findViewById(R.id.camera_settings_view)
        buildCameraSettings()

        buttonReset = view.findViewById(R.id.button_reset)
        buttonReset.setOnClickListener { view ->
            this.showResetConfirmationDialog()
        }

        buttonNext = view.findViewById(R.id.button_next)
        buttonNext.setOnClickListener { view ->
            this.showNextConfirmationDialog()
        }

        // Initial refresh: the set is empty, so the counter reads 0 and both buttons start
        // disabled.
        setCounter()
        buildJalrilioScanner()
    }

    override fun getAndroidView(): View {
        return view;
    }

    /**
     * Posted to the main thread because it updates views and is also called from the scanner's
     * state-machine callback.
     */
    private fun setCounter() = runOnUiThread {
        counterView.text = ubcodes.size.toString()
        val instructions = this.configuration?.instructions
        // The instructions are re-rendered on each call so that %d follows the count; for example,
        // "Scanned %d" with 2 codes shows "Scanned 2". Null instructions leave the text view
        // untouched.
        if (instructions != null) {
            instructionsTextView.text = this.engine?.evaluateAsHtml(
                this.replaceCounterInText(instructions)
            )
        }
        checkBottomButtons()
    }

    private fun buildCameraSettings() {
        val turnOnFlashLabel = engine.evaluateAsHtml(androidContext.getString(R.string.str_vcs_turn_on_flash))
        val turnOffFlashLabel = engine.evaluateAsHtml(androidContext.getString(R.string.str_vcs_turn_off_flash))
        val flipToBackLabel = engine.evaluateAsHtml(androidContext.getString(R.string.str_vcs_flip_to_back))
        val flipToFrontLabel = engine.evaluateAsHtml(androidContext.getString(R.string.str_vcs_flip_to_front))

        // The first callback switches the camera flash, and the second passes the chosen side to
        // the scanner view.
        cameraSettingsView?.initialize(
            showSettings, turnOnFlashLabel, turnOffFlashLabel, flipToBackLabel, flipToFrontLabel,
            { isEnabled ->
                Cassandra.getCamera().setFlash(isEnabled)
            },
            { side ->
                this.jalrilioView?.jalrilioScannerView?.setSide(side)
            }
        )
    }

    private fun buildJalrilioScanner() {
        // The trailing listener is empty, so its strategy and event arguments are ignored.
        jalrilioView?.setStateMachine(MultiTagStateMachine.with(
            { bleam: Bleam, receive: CoverResolver.OnCoverReceive ->
                val ubcode = bleam.ubcode
                // A first sighting is recorded and the screen is refreshed without sending a
                // cover. A code already in the set instead gets a fixed HTML cover with an inline
                // SVG and three empty JSON arguments.
                if (!ubcodes.contains(ubcode)) {
                    ubcodes.add(ubcode)
                    setCounter()
                } else {
                    receive.process(Cover(
                        "<html>\n" +
                        "    <head>\n" +
                        "    </head>\n" +
                        "    <body style=\"margin: 0; padding: 0;\">\n" +
                        "        <div style=\"width: 600px;height: 600px;\">\n" +
                        "            <svg version=\"1.1\" width=\"600\" height=\"600\" viewBox=\"0 0 24 24\"><path d=\"M20,12A8,8 0 0,1 12,20A8,8 0 0,1 4,12A8,8 0 0,1 12,4C12.76,4 13.5,4.11 14.2,4.31L15.77,2.74C14.61,2.26 13.34,2 12,2A10,10 0 0,0 2,12A10,10 0 0,0 12,22A10,10 0 0,0 22,12M7.91,10.08L6.5,11.5L11,16L21,6L19.59,4.58L11,13.17L7.91,10.08Z\" /></svg>\n" +
                        "        </div>\n" +
                        "    </body>\n" +
                        "</html>",
                        "{}",
                        "{}",
                        "{}")
                    )
                }
            }
        ) { strategy, event -> })
    }

    /**
     * Undoes pause: detection, which pause disabled, and the scanner view, which pause terminated,
     * are brought back here.
     */
    override fun resume() {
        super.resume()
        JalrilioScanner.getInstance().enableVibration()
        JalrilioScanner.getInstance().enableDetection()
        this.jalrilioView?.jalrilioScannerView?.prepare()
        cameraSettingsView?.resume()
    }

    override fun pause() {
        super.pause()
        this.jalrilioView?.jalrilioScannerView?.terminate()
        JalrilioScanner.getInstance().disableDetection()
    }

    /**
     * Runs the block inline when already on the main looper; otherwise it posts the block to the
     * context's main looper, so the block runs later.
     */
    private fun runOnUiThread(block: () -> Unit) {
        when {
            Looper.myLooper() == Looper.getMainLooper() -> block()
            else -> Handler(androidContext.mainLooper).post(block)
        }
    }

    private fun checkBottomButtons() {
        // Both buttons need at least one collected code.
        buttonNext.isEnabled = ubcodes.size > 0
        buttonReset.isEnabled = ubcodes.size > 0
    }

    private fun showResetConfirmationDialog() {
        AlertDialog.Builder(androidContext)
            .setMessage(R.string.harvest_search_dialog_reset_message)
            .setPositiveButton(R.string.harvest_search_dialog_button_positive) { dialog, id ->
                this.ubcodes.clear()
                // Clearing the set and then refreshing returns the screen to its initial state:
                // the counter shows 0 and both buttons are disabled.
                this.setCounter()
                dialog?.dismiss()
            }
            .setNegativeButton(R.string.harvest_search_dialog_button_negative) { dialog, id ->
                dialog?.dismiss()
            }
            .create()
            .show()
    }

    private fun showNextConfirmationDialog() {
        // A null configuration or null message stays null, which selects the default string
        // resource.
        val nextButtonMessage = replaceCounterInText(this.configuration?.nextButtonMessage)
        AlertDialog.Builder(androidContext)
            .setMessage(nextButtonMessage ?: androidContext.getString(R.string.harvest_search_dialog_next_message))
            .setPositiveButton(R.string.harvest_search_dialog_button_positive) { dialog, id ->
                dialog?.dismiss()
                // The context key matches the output declared by HarvestSearchDefinition, and it
                // is written before next() so the following step can read it.
                this.engine?.addToContext("ubcodes", this.ubcodes)
                this.engine?.next()
            }
            .setNegativeButton(R.string.harvest_search_dialog_button_negative) { dialog, id ->
                dialog?.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Replaces every %d with the current count; a null input gives a null result.
     */
    private fun replaceCounterInText(text: String?) =
        text?.replace("%d", this.ubcodes.size.toString(), true)
}
