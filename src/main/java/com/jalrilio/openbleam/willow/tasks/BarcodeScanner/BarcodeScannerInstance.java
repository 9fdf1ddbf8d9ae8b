/*
 * Builds a barcode-scanning task screen from a configuration whose values are expressions
 * evaluated by the engine, and wires a camera preview view, a barcode processor and a camera
 * settings panel together. The constructor resolves each setting with a fallback when evaluation
 * yields null, chooses the enabled barcode formats, and creates the processor with this instance
 * as its tag listener. resume hands the processor to the scanner view and starts the camera, and
 * pause terminates it, so live frames are only decoded between those calls. When a tag is read,
 * its format and text are stored in the engine context and the engine moves to the next task.
 */
package com.jalrilio.openbleam.willow.tasks.BarcodeScanner;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalrilio.mdk.cassandra.Cassandra;
import com.jalrilio.mdk.cassandra.configurator.resolution.MaximalResolutionConfigurator;
import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.components.CameraSettingsView;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BarcodeScannerInstance extends TaskInstance<BarcodeScannerConfiguration> implements TagListener {

    /**
     * Root layout inflated without a parent; getAndroidView returns it so the caller can attach
     * it.
     */
    private final ViewGroup view;
    private final BarcodeProcessor barcodeProcessor;
    /**
     * Whether live preview frames are decoded; it defaults to true and is passed to the scanner
     * view on each resume.
     */
    private final boolean streamEnabled;
    private final BarcodeScannerView barcodeScannerView;
    private final CameraSettingsView cameraSettingsView;
    
    public BarcodeScannerInstance(final WillowEngine engine, final Context androidContext, final BarcodeScannerConfiguration config) {
        super(engine, androidContext, config);
        this.view = (ViewGroup) LayoutInflater.from(androidContext).inflate(R.layout.task_barcode_scanner, null);

        final TextView instructionsTxt = this.view.findViewById(R.id.tbs_txt_instructions);
        // Hidden by default and shown only when the instructions evaluate to non-null HTML, so
        // nothing is displayed for an absent instruction.
        instructionsTxt.setVisibility(View.GONE);
        final Spanned txtInstructions = engine.evaluateAsHtml(config.getInstructions());
        if (txtInstructions != null) {
            instructionsTxt.setVisibility(View.VISIBLE);
            instructionsTxt.setText(txtInstructions);
        }

        // Configure formats
        Boolean defaultActivation = engine.evaluateAsBoolean(config.getDefaultActivation());
        // A null evaluation makes every format start enabled; each per-format entry below that
        // evaluates to non-null then overrides only its own format. For example, a false default
        // with only QR_CODE evaluating to true enables QR_CODE alone.
        if (defaultActivation == null) {
            defaultActivation = true;
        }
        final Map<BarcodeFormat, Boolean> formats = new HashMap<>();
        for (final BarcodeFormat format : BarcodeFormat.values()) {
            formats.put(format, defaultActivation);
        }
        final FormatSet formatSet = config.getFormats();
        if (formatSet != null) {
            this.extractFormat(formats, BarcodeFormat.AZTEC, formatSet.getAZTEC());
            this.extractFormat(formats, BarcodeFormat.CODABAR, formatSet.getCODABAR());
            this.extractFormat(formats, BarcodeFormat.CODE_39, formatSet.getCODE_39());
            this.extractFormat(formats, BarcodeFormat.CODE_93, formatSet.getCODE_93());
            this.extractFormat(formats, BarcodeFormat.CODE_128, formatSet.getCODE_128());
            this.extractFormat(formats, BarcodeFormat.DATA_MATRIX, formatSet.getDATA_MATRIX());
            this.extractFormat(formats, BarcodeFormat.EAN_8, formatSet.getEAN_8());
            this.extractFormat(formats, BarcodeFormat.EAN_13, formatSet.getEAN_13());
            this.extractFormat(formats, BarcodeFormat.ITF, formatSet.getITF());
            this.extractFormat(formats, BarcodeFormat.MAXICODE, formatSet.getMAXICODE());
            this.extractFormat(formats, BarcodeFormat.PDF_417, formatSet.getPDF_417());
            this.extractFormat(formats, BarcodeFormat.QR_CODE, formatSet.getQR_CODE());
            this.extractFormat(formats, BarcodeFormat.RSS_14, formatSet.getRSS_14());
            this.extractFormat(formats, BarcodeFormat.RSS_EXPANDED, formatSet.getRSS_EXPANDED());
            this.extractFormat(formats, BarcodeFormat.UPC_A, formatSet.getUPC_A());
            this.extractFormat(formats, BarcodeFormat.UPC_E, formatSet.getUPC_E());
            this.extractFormat(formats, BarcodeFormat.UPC_EAN_EXTENSION, formatSet.getUPC_EAN_EXTENSION());
        }

        // Create processor for it
        final List<BarcodeFormat> enabledFormats = new LinkedList<>();
        // Iterates a HashMap, so the list follows hash order rather than enum declaration order.
        for (final Map.Entry<BarcodeFormat, Boolean> entry : formats.entrySet()) {
            if (entry.getValue()) {
                enabledFormats.add(entry.getKey());
            }
        }
        Boolean defaultPreprocessing = engine.evaluateAsBoolean(config.getAdvancedPreprocessing());
        if (defaultPreprocessing == null) {
            defaultPreprocessing = true;
        }
        // Passing this as listener routes every decoded result from the processor to onTagRead.
        this.barcodeProcessor = new BarcodeProcessor(this, enabledFormats, defaultPreprocessing);

        // Settings
        Boolean streamEnabled = engine.evaluateAsBoolean(config.getStreamEnabled());
        if (streamEnabled == null) {
            streamEnabled = true;
        }
        this.streamEnabled = streamEnabled;
        // Picture capture defaults to off, unlike streaming; when on, a tap on the preview takes a
        // photo whose JPEG bytes go to the same processor.
        Boolean pictureEnabled = engine.evaluateAsBoolean(config.getPictureEnabled());
        if (pictureEnabled == null) {
            pictureEnabled = false;
        }

        // Prepare view
        this.barcodeScannerView = (BarcodeScannerView) this.view.findViewById(R.id.tbs_barcode_scanner_view);
        // Resolution is set on the camera here, before resume calls prepare.
        this.barcodeScannerView.setResolution(new MaximalResolutionConfigurator());
        if (pictureEnabled) {
            this.barcodeScannerView.setOnClickListener(v -> Cassandra.getCamera().takePicture((data, width, height) -> this.barcodeProcessor.processJpeg(data)));
        }

        // Camera
        this.cameraSettingsView = view.findViewById(R.id.tbs_camera_settings_view);
        final String showSettings = config.getShowSettings();
        // The panel stays visible unless the expression exists and evaluates to false; an absent
        // expression or a null result keeps it shown.
        Boolean valueShowSettings = true;
        if (showSettings != null) {
            final Boolean value = engine.evaluateAsBoolean(showSettings);
            if (value != null) {
                valueShowSettings = value;
            }
        }
        final Spanned turnOnFlashText = engine.evaluateAsHtmlOrDefault(config.getTurnOnFlashText(), R.string.str_vcs_turn_on_flash);
        final Spanned turnOffFlashText = engine.evaluateAsHtmlOrDefault(config.getTurnOffFlashText(), R.string.str_vcs_turn_off_flash);
        final Spanned flipToBackText = engine.evaluateAsHtmlOrDefault(config.getFlipToBackText(), R.string.str_vcs_flip_to_back);
        final Spanned flipToFrontText = engine.evaluateAsHtmlOrDefault(config.getFlipToFrontText(), R.string.str_vcs_flip_to_front);
        // The flash callback drives the camera directly, while flipping goes through the scanner
        // view's setSide so the camera is told which view is switching sides.
        this.cameraSettingsView.initialize(valueShowSettings, turnOnFlashText, turnOffFlashText, flipToBackText, flipToFrontText, enabled -> Cassandra.getCamera().setFlash(enabled), this.barcodeScannerView::setSide);
    }

    /**
     * Overrides a format's flag only when the expression evaluates to a non-null boolean;
     * otherwise the default activation set earlier stays in place.
     */
    private void extractFormat(final Map<BarcodeFormat, Boolean> formats, final BarcodeFormat format, final String value) {
        final Boolean valueAsBoolean = this.engine.evaluateAsBoolean(value);
        if (valueAsBoolean != null) {
            formats.put(format, valueAsBoolean);
        }
    }

    @Override
    public void resume() {
        // Starts the camera and hands over the processor on every resume, since pause terminates
        // the camera for this view.
        this.barcodeScannerView.prepare(this.barcodeProcessor, this.streamEnabled);
        this.cameraSettingsView.resume();
    }

    @Override
    public void pause() {
        this.barcodeScannerView.terminate();
    }

    @Override
    public View getAndroidView() {
        return this.view;
    }

    @Override
    public void onTagRead(final Result result) {
        // Stores the format and decoded text under fixed keys before next(), so the following task
        // can read them from the engine context.
        this.engine.addToContext("barcodeFormat", result.getBarcodeFormat());
        this.engine.addToContext("content", result.getText());
        this.engine.next();
    }
}
