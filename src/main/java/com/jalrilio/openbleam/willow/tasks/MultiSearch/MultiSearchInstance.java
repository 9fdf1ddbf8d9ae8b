/*
 * Runs a multi-bleam search task: a live scanner marks each detected bleam with a half-transparent
 * green circle if its ubcode is in the correct set, or a red one otherwise. A take-picture click
 * starts a short countdown. During it, the frame listener collects each bleam's homography per
 * frame. When it ends, the listener renders the last frame with averaged ellipses, stores the seen
 * ubcodes in the engine context and switches to a preview. In the preview the validation rule
 * decides whether the next button saves a JPEG and continues, or offers abort. The `takingPicture`
 * flag, `homogsByUbcodes` and `displaySec` are shared between the click handler, the frame
 * listener and the mode switches.
 */
package com.jalrilio.openbleam.willow.tasks.MultiSearch;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilio.mdk.ImageProcessedWithRawDataListener;
import com.jalrilio.mdk.JalrilioScanner;
import com.jalrilio.mdk.cassandra.Cassandra;
import com.jalrilio.mdk.detrack.DeTrack;
import com.jalrilio.mdk.state.MultiTagStateMachine;
import com.jalrilio.mdk.tag.Bleam;
import com.jalrilio.mdk.tag.Tag;
import com.jalrilio.mdk.uv.Cover;
import com.jalrilio.mdk.uv.JalrilioView;
import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.components.CameraSettingsView;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MultiSearchInstance extends TaskInstance<MultiSearchConfiguration> {
    /* Private constants */
    private static final int PICTURE_TAKING_TIME_SEC = 3;
    /**
     * Length of one countdown step. With 3 steps of 500 ms, a capture ends on the first frame at
     * least 1500 ms after the click.
     */
    private static final int SECOND_DURATION_IN_MS = 500;

    /* Inner enums */
    enum Mode {
        /**
         * Live camera with covers and the take-picture button.
         */
        SCANNER,
        /**
         * Captured picture shown with retake and next buttons; `back()` checks for this mode.
         */
        PREVIEW
    }

    /* Members */
    private final Set<String> correctUbcodes = new HashSet<>();
    private final RelativeLayout root;
    private final View scannerView; // Scanner overlay layout
    private final View confirmView; // Preview picture layout
    private final CameraSettingsView cameraSettingsView;
    private final TextView instrTextView;
    private final Button cancelButton;
    private final JalrilioView jalrilioView;
    private final Button takePictureButton;
    private final TextView previewTitleTextView;
    private final ImageView previewImageView;
    private final Button retakeButton;
    private final Button nextButton;
    private final ProgressBar savingProgressBar;
    /**
     * Read by `back()` to choose between returning to the scanner and the parent's back handling.
     */
    private Mode currentMode = Mode.SCANNER;
    /**
     * Click time in milliseconds, the base from which the frame listener counts the elapsed steps.
     */
    private long takingPictureStart;
    /**
     * Countdown value currently on the button, so the text is only rebuilt when the value changes.
     */
    private int displaySec;

    /**
     * Replaced by a fresh map on each capture. It maps each ubcode to one homography copy per
     * frame in which that bleam was detected.
     */
    private Map<String, List<double[]>> homogsByUbcodes;

    /* Public constructor */
    public MultiSearchInstance(WillowEngine engine, Context androidContext, MultiSearchConfiguration configuration) {
        super(engine, androidContext, configuration);
        MultiSearchBindings bindings = configuration.getBindings();

        // Inflate view
        root = (RelativeLayout) LayoutInflater.from(androidContext).inflate(R.layout.task_multi_search, null);
        scannerView = root.findViewById(R.id.tms_lay_scanner);
        confirmView = root.findViewById(R.id.tms_lay_confirm);
        cameraSettingsView = root.findViewById(R.id.tms_camera_settings_view);
        instrTextView = root.findViewById(R.id.tms_txt_scanner_instr);
        cancelButton = root.findViewById(R.id.tms_btn_cancel_scanner);
        jalrilioView = root.findViewById(R.id.tms_jalrilio_view);
        takePictureButton = root.findViewById(R.id.tms_btn_take_picture);
        previewTitleTextView = root.findViewById(R.id.tms_txt_preview_title);
        previewImageView = root.findViewById(R.id.tms_img_preview);
        retakeButton = root.findViewById(R.id.tms_btn_retake);
        nextButton = root.findViewById(R.id.tms_btn_next);
        savingProgressBar = root.findViewById(R.id.tms_prgs_saving);

        // Sets the initial visibility, starts detection and puts the take-picture text on the
        // button before the remaining setup.
        enterScannerMode();

        // Initialize components
        instrTextView.setText(engine.evaluateAsHtml(bindings.getScannerInstructions()));
        cancelButton.setText(engine.evaluateAsHtml(bindings.getCancelScannerText()));
        // Abort asks for confirmation. Yes records `validated` as false and advances the engine;
        // no only closes the dialog.
        cancelButton.setOnClickListener(view ->
                new AlertDialog.Builder(androidContext)
                        .setMessage(engine.evaluateAsHtml(bindings.getAbortPromptText()))
                        .setPositiveButton(engine.evaluateAsHtml(bindings.getAbortYesText()), (dialog, which) -> {
                            engine.addToContext("validated", false);
                            engine.next();
                        }).setNegativeButton(engine.evaluateAsHtml(bindings.getAbortNoText()), (dialog, which) -> {
                        }).create().show());

        takePictureButton.setOnClickListener(onTakePictureClicked);

        savingProgressBar.setVisibility(View.GONE);


        // Only a List result fills the set. Any other result leaves it empty, so every bleam is
        // then shown as incorrect.
        Object correctUbcodesObj = engine.evaluateScript(bindings.getCorrectUbcodes());
        if(correctUbcodesObj instanceof List){
            correctUbcodes.addAll((List) correctUbcodesObj);
        }

        // A square of side 2.5 centred on the origin, spanning -1.25 to 1.25. The same 1.25 is
        // passed to `colorEllipse` when the picture is drawn.
        jalrilioView.setDefaultCoverGeometry(-1.25, -1.25, 2.5, 2.5);
        jalrilioView.getJalrilioScannerView().setImageProcessedWithRawDataListener(imageProcessedWithRawDataListener);

        // Every bleam receives a 600 px round cover, green when its ubcode is correct and red
        // otherwise. The state-change callback does nothing.
        jalrilioView.setStateMachine(MultiTagStateMachine.with(
                (bleam, receive) -> {
                    if(correctUbcodes.contains(bleam.getUbcode())){
                        receive.process(new Cover("<html>\n" +
                                "<head>\n" +
                                "</head>\n" +
                                "<body style=\"margin: 0; padding: 0;\">\n" +
                                "<div style=\"background-color: rgba(0,255,0,0.5); width: 600px; height:600px; border-radius: 300px\">\n" +
                                "</div>\n" +
                                "</body>\n" +
                                "</html>", "{}", "{}", "{}"));
                    } else {
                        receive.process(new Cover("<html>\n" +
                                "<head>\n" +
                                "</head>\n" +
                                "<body style=\"margin: 0; padding: 0;\">\n" +
                                "<div style=\"background-color: rgba(255,0,0,0.5); width: 600px; height:600px; border-radius: 300px\">\n" +
                                "</div>\n" +
                                "</body>\n" +
                                "</html>", "{}", "{}", "{}"));
                    }
                },
                (oldState, newState) -> {
                }));

        // Show settings button unless the rule evaluates to false
        String showSettingsRule = configuration.getShowSettings();
        Boolean showSettingsValue = showSettingsRule != null ? engine.evaluateAsBoolean(showSettingsRule) : null;
        // A missing rule or a null result shows the settings button; only an explicit false hides
        // it.
        boolean showSettings = showSettingsValue == null || showSettingsValue;
        // The flash toggle drives the camera flash, and the side toggle switches the scanner view
        // between front and back cameras.
        cameraSettingsView.initialize(showSettings,
                engine.evaluateAsHtmlOrDefault(configuration.getTurnOnFlashText(), R.string.str_vcs_turn_on_flash),
                engine.evaluateAsHtmlOrDefault(configuration.getTurnOffFlashText(), R.string.str_vcs_turn_off_flash),
                engine.evaluateAsHtmlOrDefault(configuration.getFlipToBackText(), R.string.str_vcs_flip_to_back),
                engine.evaluateAsHtmlOrDefault(configuration.getFlipToFrontText(), R.string.str_vcs_flip_to_front),
                trueFlashOn -> Cassandra.getCamera().setFlash(trueFlashOn),
                cameraSide -> jalrilioView.getJalrilioScannerView().setSide(cameraSide));
    }

    /* Override TaskInstance */
    @Override
    public View getAndroidView() {
        return root;
    }

    @Override
    public void resume() {
        // Same detection setup as `enterScannerMode`, restored when the task comes back to the
        // foreground.
        JalrilioScanner.getInstance().setMultiBleams(true);
        JalrilioScanner.getInstance().enableDetection();
        jalrilioView.getJalrilioScannerView().prepare();
        cameraSettingsView.resume();
    }

    @Override
    public void pause() {
        // Stops the scanner view first and then detection, the reverse of the order used in
        // `resume`.
        jalrilioView.getJalrilioScannerView().terminate();
        JalrilioScanner.getInstance().disableDetection();
    }

    /* Private methods */
    private void savePicture(Bitmap bitmap, String path) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            // JPEG at quality 90. On an IOException the error is logged and the partial file removed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (IOException e) {
            Log.e("willow", "problem while saving the picture", e);
            new File(path).delete();
        }
    }

    private void setTakingPictureText(final Spanned text) {
        // The frame listener calls this, so the button update is routed through `runOnUiThread`
        // rather than done directly.
        runOnUiThread(() -> takePictureButton.setText(text));
    }

    /**
     * Clears `takingPicture` so a countdown still in progress stops collecting. It restarts
     * detection, and the view changes run on the main thread.
     */
    private synchronized void enterScannerMode() {
        this.currentMode = Mode.SCANNER;
        this.takingPicture = false;
        JalrilioScanner.getInstance().setMultiBleams(true);
        JalrilioScanner.getInstance().enableDetection();
        jalrilioView.getJalrilioScannerView().prepare();
        runOnUiThread(() -> {
            scannerView.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.GONE);
            takePictureButton.setText(engine.evaluateAsHtml(configuration.getBindings().getTakePictureText()));
            takePictureButton.setVisibility(View.VISIBLE);
            takePictureButton.setEnabled(true);
        });
    }

    /**
     * Scanner and detection stop before the preview is shown, so no further frames reach the
     * listener. The bitmap is then used by both the preview and the save thread.
     */
    private synchronized void enterConfirmMode(final Bitmap bitmap) {
        this.currentMode = Mode.PREVIEW;
        jalrilioView.getJalrilioScannerView().terminate();
        JalrilioScanner.getInstance().disableDetection();
        runOnUiThread(() -> {
            scannerView.setVisibility(View.GONE);
            confirmView.setVisibility(View.VISIBLE);
            previewImageView.setImageBitmap(bitmap);
            MultiSearchBindings bindings = configuration.getBindings();
            previewTitleTextView.setText(engine.evaluateAsHtml(bindings.getPreviewTitleText()));
            retakeButton.setText(engine.evaluateAsHtml(bindings.getRetakePictureText()));
            // Retake goes through `back()`, which also removes `seenUbcodes` from the context.
            retakeButton.setOnClickListener(view -> back());
            retakeButton.setEnabled(true);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
            savingProgressBar.setVisibility(View.GONE);

            // Evaluated when the preview opens, after the frame listener has added `seenUbcodes`
            // to the context, so the rule can test it.
            if (engine.evaluateAsBoolean(bindings.getValidationRule())) {
                nextButton.setText(engine.evaluateAsHtml(bindings.getSuccessButtonText()));
                nextButton.setOnClickListener(view -> {
                    // Both buttons are disabled while saving, so a second save or a retake cannot
                    // start during the background write.
                    nextButton.setEnabled(false);
                    retakeButton.setEnabled(false);
                    nextButton.setVisibility(View.INVISIBLE);
                    savingProgressBar.setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            // The picture goes in a `multi_search` folder under the app's files
                            // directory. A random UUID name means earlier pictures are not
                            // overwritten.
                            File pictureFolder = new File(androidContext.getFilesDir(), "multi_search");
                            pictureFolder.mkdirs();
                            String picturePath = new File(pictureFolder, UUID.randomUUID() + ".jpg").getAbsolutePath();
                            savePicture(bitmap, picturePath);
                            // `savePicture` deletes the file when writing fails, so the file's
                            // existence serves as the success check. On failure the buttons are
                            // restored so the user can try again.
                            if (!new File(picturePath).exists()) {
                                runOnUiThread(() -> {
                                    nextButton.setVisibility(View.VISIBLE);
                                    nextButton.setEnabled(true);
                                    retakeButton.setEnabled(true);
                                    savingProgressBar.setVisibility(View.GONE);
                                });
                                return;
                            }
                            // The context receives the saved path and `validated` as true before
                            // `engine.next()` runs on the main thread.
                            engine.addToContext("picture", picturePath);
                            engine.addToContext("validated", true);
                            runOnUiThread(() -> {
                                nextButton.setVisibility(View.VISIBLE);
                                savingProgressBar.setVisibility(View.GONE);
                                engine.next();
                            });
                        }
                    }.start();
                });
            } else {
                // When validation fails, the next button acts like the cancel button and goes
                // through the same abort confirmation.
                nextButton.setText(engine.evaluateAsHtml(bindings.getFailureButtonText()));
                nextButton.setOnClickListener((view) ->
                        new AlertDialog.Builder(androidContext)
                                .setMessage(engine.evaluateAsHtml(bindings.getAbortPromptText()))
                                .setPositiveButton(engine.evaluateAsHtml(bindings.getAbortYesText()), (dialog, which) -> {
                                    engine.addToContext("validated", false);
                                    engine.next();
                                }).setNegativeButton(engine.evaluateAsHtml(bindings.getAbortNoText()), (dialog, which) -> {
                        }).create().show());
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        // On the main looper the runnable runs at once. From any other thread it is posted and
        // runs later, after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Handler mainHandler = new Handler(androidContext.getMainLooper());
            mainHandler.post(runnable);
        }
    }

    @Override
    public boolean back() {
        // In the preview, back discards the seen ubcodes, returns to the scanner and reports the
        // event as handled. In scanner mode the parent decides.
        if (currentMode == Mode.PREVIEW) {
            engine.removeFromContext("seenUbcodes");
            enterScannerMode();
            return true;
        } else {
            return super.back();
        }
    }

    private View.OnClickListener onTakePictureClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks during a countdown are ignored. The map, countdown and start time are set
            // before the flag, so the frame listener finds them ready.
            if (!takingPicture) {
                takePictureButton.setEnabled(false);
                homogsByUbcodes = new HashMap<>();
                displaySec = PICTURE_TAKING_TIME_SEC;
                // The do-not-move text is a format string filled with the countdown value, 3 at
                // first.
                takePictureButton.setText(Html.fromHtml(String.format(engine.evaluateAsString(configuration.getBindings().getDoNotMoveText()), displaySec)));
                takingPictureStart = System.currentTimeMillis();
                takingPicture = true;
            }
        }
    };

    private boolean takingPicture = false;

    /**
     * Flattens the list into one array of 9 values per homography. For example, 2 homographies
     * give 18 values, and the second starts at index 9. It then passes that array and the count to
     * `DeTrack.averageHomogs`, which fills the 9-value result.
     */
    private double[] computeAveragedHomog(final List<double[]> homogs){
        double[] flatHomogs = new double[homogs.size() * 9];

        for(int i = 0; i < homogs.size(); i++){
            double[] homog = homogs.get(i);
            for(int j = 0; j < 9; j++){
                flatHomogs[i * 9 + j] = homog[j];
            }
        }

        double[] averagedHomog = new double[9];
        DeTrack.averageHomogs(flatHomogs, homogs.size(), averagedHomog);

        return averagedHomog;
    }

    /**
     * Does nothing unless a capture is running. Each frame updates the countdown and records
     * homographies; the frame that ends the countdown becomes the picture.
     */
    private ImageProcessedWithRawDataListener imageProcessedWithRawDataListener = (tags, data, width, height) -> {
        if (!takingPicture) {
            return;
        }

        // Integer division gives the whole steps elapsed. For example, 0–499 ms gives 3 remaining,
        // 500–999 ms gives 2, 1000–1499 ms gives 1, and from 1500 ms it gives 0 or less.
        final int seconds = (int) ((System.currentTimeMillis() - takingPictureStart) / SECOND_DURATION_IN_MS);
        final int secRemaining = PICTURE_TAKING_TIME_SEC - seconds;
        if(secRemaining != displaySec){
            displaySec = secRemaining;
            setTakingPictureText(Html.fromHtml(String.format(engine.evaluateAsString(configuration.getBindings().getDoNotMoveText()), displaySec)));
        }

        for (Tag tag : tags) {
            if (tag instanceof Bleam) {
                Bleam bleam = (Bleam) tag;
                String ubcode = bleam.getUbcode();
                double[] homography = bleam.getHomographyInNormalizedImage();

                List<double[]> bleamHomogs = homogsByUbcodes.get(ubcode);
                if(bleamHomogs == null){
                    bleamHomogs = new LinkedList<>();
                    homogsByUbcodes.put(ubcode, bleamHomogs);
                }

                // A copy is stored, so the samples do not depend on the array returned by the
                // bleam.
                double[] homogClone = new double[homography.length];
                System.arraycopy(homography, 0, homogClone, 0, homography.length);
                bleamHomogs.add(homogClone);
            }
        }

        // The flag is cleared first so later frames are ignored. Only this frame's data becomes
        // the picture, while the ellipses use averages over all collected frames.
        if (secRemaining <= 0) {
            takingPicture = false;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The raw frame data is converted into the ARGB bitmap by `DeTrack.nv21ToAbgr`.
            DeTrack.nv21ToAbgr(data, width, height, bitmap);

            // Collects every ubcode detected in at least one frame of the capture, whether it is
            // correct or not.
            Set<String> seenUbcodes = new HashSet<>();

            for(Map.Entry<String, List<double[]>> entry : homogsByUbcodes.entrySet()){
                String ubcode = entry.getKey();
                seenUbcodes.add(ubcode);
                double[] averagedHomog = computeAveragedHomog(entry.getValue());

                if(correctUbcodes.contains(ubcode)){
                    // Green for correct ubcodes and red for all others, the same colours as the
                    // live covers.
                    DeTrack.colorEllipse(averagedHomog, bitmap, 1.25, 128, 0, 255, 0);
                } else {
                    DeTrack.colorEllipse(averagedHomog, bitmap, 1.25, 128, 255, 0, 0);
                }
            }

            engine.addToContext("seenUbcodes", seenUbcodes);

            // The picture is rotated by the camera's display orientation, with filtering, before
            // it is shown.
            int displayRotation = Cassandra.getCamera().getDisplayOrientation();

            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(displayRotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);

            Matrix downscaleMatrix = new Matrix();
            downscaleMatrix.postScale(0.5f, 0.5f);
            // Halves both sides, so a 1920×1080 rotated frame becomes 960×540. The full-size
            // bitmap is then recycled, and only the downscaled one is kept.
            Bitmap downscaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), downscaleMatrix, false);
            bitmap.recycle();

            enterConfirmMode(downscaledBitmap);
        }
    };
}
