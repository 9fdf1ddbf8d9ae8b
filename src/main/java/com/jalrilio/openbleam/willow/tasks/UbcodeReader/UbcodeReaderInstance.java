/*
 * Runs the ubcode reader task. The constructor inflates the layout, evaluates the configured
 * scripts and wires the camera settings controls, while resume and pause start and stop the
 * scanner view. Detection results arrive through a listener that accepts only the first batch
 * after each resume. It stores the first bleam's ubcode in the engine context under the key ubcode
 * and advances the engine on a new thread. The active flag is shared between the lifecycle methods
 * and that listener.
 */
package com.jalrilio.openbleam.willow.tasks.UbcodeReader;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrilio.mdk.cassandra.Cassandra;
import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.components.CameraSettingsView;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

public class UbcodeReaderInstance extends TaskInstance<UbcodeReaderConfiguration> {

    public UbcodeReaderInstance(final WillowEngine engine, final Context context,
                                UbcodeReaderConfiguration configuration) {
        super(engine, context, configuration);
        // Inflated without a parent view; the result is returned as is by getAndroidView.
        this.view = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.task_ubcode_reader, null);

        ubcodeReaderView = this.view.findViewById(R.id.tur_ubcode_reader_view);
        cameraSettingsView = this.view.findViewById(R.id.tur_settings);
        String showSettingsScript = configuration.getShowSettings();
        // Settings stay visible unless the script evaluates to a non-null false.
        boolean showSettings = true;
        if (showSettingsScript != null) {
            Boolean _showSettings = engine.evaluateAsBoolean(showSettingsScript);
            if (_showSettings != null) {
                showSettings = _showSettings;
            }
        }
        // Each label comes from evaluateAsHtmlOrDefault, which receives the configured text,
        // possibly null, together with the string resource to use instead.
        Spanned textTurnOnFlash = engine.evaluateAsHtmlOrDefault(configuration.getTurnOnFlashText(),
                                                                 R.string.str_vcs_turn_on_flash);
        Spanned textTurnOffFlash = engine.evaluateAsHtmlOrDefault(configuration.getTurnOffFlashText(),
                                                                  R.string.str_vcs_turn_off_flash);
        Spanned textFlipToBack = engine.evaluateAsHtmlOrDefault(configuration.getFlipToBackText(),
                                                                R.string.str_vcs_flip_to_back);
        Spanned textFlipToFront = engine.evaluateAsHtmlOrDefault(configuration.getFlipToFrontText(),
                                                                 R.string.str_vcs_flip_to_front);
        // Flash toggles go straight to the shared camera, while side changes go through the reader
        // view, which passes itself along to the camera.
        cameraSettingsView.initialize(showSettings, textTurnOnFlash, textTurnOffFlash, textFlipToBack, textFlipToFront,
                                      enable -> Cassandra.getCamera().setFlash(enable),
                                      side -> ubcodeReaderView.setSide(side));

        TextView txtInformations = this.view.findViewById(R.id.tur_txt_instructions);
        String instructions = configuration.getInstructions();
        // The instruction view is hidden both when no instructions are configured and when their
        // evaluation yields null.
        if (instructions != null) {
            Spanned htmlInstructions = engine.evaluateAsHtml(instructions);
            if (htmlInstructions != null) {
                txtInformations.setVisibility(View.VISIBLE);
                txtInformations.setText(htmlInstructions);
            } else {
                txtInformations.setVisibility(View.GONE);
            }
        } else {
            txtInformations.setVisibility(View.GONE);
        }
    }

    private final ViewGroup view;
    private final UbcodeReaderView ubcodeReaderView;
    private final CameraSettingsView cameraSettingsView;
    /**
     * True between resume and pause, and cleared by the listener after the first accepted
     * detection so that later frames are ignored.
     */
    private boolean active;

    @Override
    public void resume() {
        active = true;
        ubcodeReaderView.prepare();
        // Active is already true when the listener is attached, so the first batch delivered after
        // resume is accepted.
        ubcodeReaderView.setBleamsListener(bleamsListener);
        cameraSettingsView.resume();
    }

    @Override
    public void pause() {
        active = false;
        // Clearing active before terminating makes the listener drop any batch that is still being
        // delivered.
        ubcodeReaderView.terminate();
    }

    @Override
    public View getAndroidView() {
        return view;
    }

    /**
     * Called by UbcodeReaderView while it holds its listener lock, and only with a non-empty list,
     * so get(0) is in range.
     */
    private BleamsListener bleamsListener = (bleams) -> {
        if (!active) {
            return;
        }
        // Cleared before the thread starts so that one detection triggers one engine transition,
        // even if more frames arrive meanwhile.
        active = false;
        String ubcode = bleams.get(0).getUbcode();
        // The context write and engine.next run on a new thread, so the frame callback returns
        // without waiting for the engine; the ubcode is in the context before next is called.
        Thread t = new Thread() {
            @Override
            public void run() {
                engine.addToContext("ubcode", ubcode);
                engine.next();
            }
        };
        t.start();
    };
}
