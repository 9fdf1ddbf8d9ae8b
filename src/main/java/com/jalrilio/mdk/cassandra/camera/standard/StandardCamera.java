/*
 * Runs one camera through the legacy Android Camera API on its own handler thread: the public
 * CassandraCamera methods only post messages, and the Handler built in onLooperPrepared hands
 * them, one at a time and in order, to the handle methods on this thread. Requested settings pile
 * up in mConfig; handlePrepare opens the camera, applies them with defaults and only then
 * publishes mCurrent, which later handlers either update live or rebuild by terminating and
 * preparing again. Preview frames cycle through two NV21 buffers into onPreviewFrame, which
 * forwards them, emits the stream-start event once and starts the auto focus loop. mHandler exists
 * only once the ready latch has been counted down.
 */
package com.jalrilio.mdk.cassandra.camera.standard;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.cassandra.camera.CameraSide;
import com.jalrilio.mdk.cassandra.camera.CassandraCamera;
import com.jalrilio.mdk.cassandra.camera.FocusStrategy;
import com.jalrilio.mdk.cassandra.camera.FrameCallback;
import com.jalrilio.mdk.cassandra.camera.LifecycleCallback;
import com.jalrilio.mdk.cassandra.camera.PictureCallback;
import com.jalrilio.mdk.cassandra.configurator.orientation.DisplayOrientationConfigurator;
import com.jalrilio.mdk.cassandra.configurator.orientation.FixedDisplayOrientationConfigurator;
import com.jalrilio.mdk.cassandra.configurator.resolution.MaximalResolutionConfigurator;
import com.jalrilio.mdk.cassandra.configurator.resolution.ResolutionConfigurator;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * This implementation relies on the legacy android.hardware.Camera API.
 */
@SuppressWarnings("deprecation")
public class StandardCamera extends HandlerThread implements CassandraCamera, Camera.PreviewCallback {

    public static final Logger LOGGER = Adele.getLogger("cassandra");


    /**
     * Focus modes for the augmented reality strategy, most preferred first; continuous modes lead,
     * and auto comes only after both continuous ones.
     */
    public static final String[] FOCUS_MODES_FOR_AR = {
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_EDOF,
            Camera.Parameters.FOCUS_MODE_INFINITY,
            Camera.Parameters.FOCUS_MODE_FIXED,
            Camera.Parameters.FOCUS_MODE_MACRO
    };

    /**
     * Focus modes for the SCAN_SMALL_BLEAM strategy, most preferred first; auto and macro lead
     * here, ahead of the continuous modes.
     */
    public static final String[] FOCUS_MODES_FOR_SMALL_BLEAMS = {
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_MACRO,
            Camera.Parameters.FOCUS_MODE_EDOF,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_FIXED,
            Camera.Parameters.FOCUS_MODE_INFINITY
    };

    /**
     * Focus modes for picture taking, most preferred first; continuous-picture leads, then
     * continuous-video, then auto.
     */
    public static final String[] FOCUS_MODES_FOR_PICTURE_TAKING = {
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_MACRO,
            Camera.Parameters.FOCUS_MODE_EDOF,
            Camera.Parameters.FOCUS_MODE_FIXED,
            Camera.Parameters.FOCUS_MODE_INFINITY
    };


    /**
     * Counted down at the end of onLooperPrepared, so a caller waiting on it knows mHandler has
     * been created.
     */
    public final CountDownLatch mReadyLatch;
    /**
     * Settings requested through the public API; they persist across camera restarts and are read
     * by handlePrepare each time it opens a camera.
     */
    public final Config mConfig = new Config();
    /**
     * Remembers the SurfaceTexture last given for each TextureView, so a texture that arrives
     * before handlePrepare can still be attached when the camera opens.
     */
    public final HashMap<TextureView, SurfaceTexture> mSurfaceTextures = new HashMap<>();

    /**
     * Created on this thread in onLooperPrepared and null before it; every public setter and the
     * focus loop post through it.
     */
    public Handler mHandler;
    /**
     * State of the open camera; null while no camera is open, and every handler checks for that
     * before touching the hardware.
     */
    public Current mCurrent;
    /**
     * Filled by openCamera during its scan, so it describes the camera that was opened; display
     * orientation and the shutter sound check read it later.
     */
    public CameraInfo mInfo = new CameraInfo();

    /**
     * Sends the auto focus result back through the queue so that handleFocusCallback runs on this
     * thread in order with the other messages; the success flag is ignored.
     */
    public Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override public void onAutoFocus(boolean success, Camera camera) {
            LOGGER.v();
            mHandler.sendMessage(makeMessage(Message.FOCUS_CALLBACK));
        }
    };


    /**
     * The thread name is fixed; the caller must start the thread so that onLooperPrepared runs and
     * counts the latch down.
     */
    public StandardCamera(CountDownLatch readyLatch) {
        super("cassandra-std");
        mReadyLatch = readyLatch;
        LOGGER.v();
    }


    // --- utilities --- \\

    public final String findBestFocusModeForStrategy(FocusStrategy strategy, List<String> availableFocusModes) {
        // Walks the preference array of the strategy and returns its first mode the camera
        // supports; for example AR with supported [auto, continuous-picture] yields
        // continuous-picture, because continuous-video is missing and continuous-picture comes
        // before auto.
        if (strategy == FocusStrategy.AUGMENTED_REALITY) {
            for (String focusModeForAR : FOCUS_MODES_FOR_AR)
                if (availableFocusModes.contains(focusModeForAR))
                    return focusModeForAR;
        } else if (strategy == FocusStrategy.SCAN_SMALL_BLEAM) {
            for (String focusModeForScanSmallBleam : FOCUS_MODES_FOR_SMALL_BLEAMS)
                if (availableFocusModes.contains(focusModeForScanSmallBleam))
                    return focusModeForScanSmallBleam;
        } else if (strategy == FocusStrategy.PICTURE_TAKING) {
                for (String focusModeForPictureTaking : FOCUS_MODES_FOR_PICTURE_TAKING)
                    if (availableFocusModes.contains(focusModeForPictureTaking))
                        return focusModeForPictureTaking;
        }
        // Reached when no preferred mode matched or the strategy is none of the three; the
        // camera's first listed mode is used, and an empty list makes get(0) throw.
        return availableFocusModes.get(0);
    }

    /**
     * Returns the off mode only if the camera lists it; null tells setFlashSafely to leave the
     * flash setting alone.
     */
    public final String getBestFlashModeForOff(Camera.Parameters params) {
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes != null && !flashModes.isEmpty() && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }
        return null;
    }

    /**
     * Torch is chosen over on because it keeps the light lit during preview; null when the camera
     * offers neither, for example with no flash modes at all.
     */
    public final String getBestFlashModeForOn(Camera.Parameters params) {
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes != null && !flashModes.isEmpty()) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return Camera.Parameters.FLASH_MODE_TORCH;
            } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                return Camera.Parameters.FLASH_MODE_ON;
            }
        }
        return null;
    }

    public final Camera openCamera(CameraSide side) {
        // A null side means the back camera.
        if (side == null) side = CameraSide.BACK;

        Camera camera = null;
        int cameraCount = Camera.getNumberOfCameras(), cameraId = -1;
        // Picks the first camera id whose facing matches; each getCameraInfo call overwrites
        // mInfo, so after a match it holds that camera's info, and with no match the method
        // returns null.
        for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
            Camera.getCameraInfo(cameraIndex, mInfo);
            if ((side == CameraSide.FRONT && mInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
                    || (side == CameraSide.BACK && mInfo.facing == CameraInfo.CAMERA_FACING_BACK)) {
                cameraId = cameraIndex;
                break;
            }
        }
        if (cameraId >= 0) {
            // if the first attempt to open the camera fails, try again after half a second
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                // A first failure is only logged; the retry below gets a second chance.
                LOGGER.e(e, "Couldn't open the camera on 1st attempt (message: " + e.getMessage() + "). Will retry in half a second.");
            }
            if (camera == null) {
                try {
                    // An interrupted sleep is logged and the retry happens anyway.
                    Thread.sleep(500);
                } catch (InterruptedException interruptedExc) {
                    LOGGER.w(interruptedExc);
                }
                // An exception from this second attempt is not caught and propagates to the
                // caller.
                camera = Camera.open(cameraId);
            }
        }
        return camera;
    }


    // --- inner classes --- \\

    public class SetPreviewOutputPayload {
        /**
         * Carries the view and its texture in one Message.obj for SET_PREVIEW_OUTPUT.
         */
        public final TextureView textureView;
        public final SurfaceTexture surfaceTexture;

        private SetPreviewOutputPayload(TextureView textureView, SurfaceTexture surfaceTexture) {
            this.textureView = textureView;
            this.surfaceTexture = surfaceTexture;
        }
    }

    public class SetSidePayload {
        /**
         * Carries the view to restart on along with the requested side, since a side change
         * terminates and prepares again.
         */
        public final TextureView textureView;
        public final CameraSide side;

        private SetSidePayload(TextureView textureView, CameraSide side) {
            this.textureView = textureView;
            this.side = side;
        }
    }

    public class SetResolutionPayload {
        /**
         * Shared by SET_RESOLUTION and SET_PICTURE_RESOLUTION; the view is used if the resolution
         * change forces a restart.
         */
        public final TextureView textureView;
        public final ResolutionConfigurator configurator;

        private SetResolutionPayload(TextureView textureView, ResolutionConfigurator configurator) {
            this.textureView = textureView;
            this.configurator = configurator;
        }
    }

    public class TakePicturePayload {
        /**
         * Wraps the picture callback, which may be null; the shot is still taken then, and the
         * result is not delivered.
         */
        public final PictureCallback callback;

        public TakePicturePayload(PictureCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Requested settings; null fields are replaced by defaults in handlePrepare. frameStep is the
     * row stride of the frame data in bytes.
     */
    public class Config {
        public CameraSide side;
        public boolean flashOn;
        public FocusStrategy focusStrategy;
        public ResolutionConfigurator resolutionConfigurator;
        public ResolutionConfigurator pictureResolutionConfigurator;
        public FrameCallback frameCallback;
        public DisplayOrientationConfigurator displayOrientationConfigurator;
        public LifecycleCallback lifecycleCallback;
        public int frameWidth, frameHeight, frameStep;

        private Config() {}
    }

    /**
     * What is actually applied to the open camera, plus the camera handle and the size lists it
     * reported, so that changes can be compared against the live state.
     */
    public class Current extends Config {
        public Camera camera;
        public TextureView textureView;
        public List<Size> availableResolutions;
        public List<Size> availablePictureResolutions;
        public int orientationDegrees;
        /**
         * Set by the first preview frame so that the focus loop is started only once per opened
         * camera.
         */
        public boolean previewLaunched;
        /**
         * Ensures onFrameStreamStart fires once per camera and per lifecycle callback;
         * handleSetLifecycleCallback resets it.
         */
        public boolean startStreamEventEmitted;

        private Current() {
            super();
        }
    }


    // --- messages handling --- \\

    public final android.os.Message makeMessage(int what) {
        // Same as the two-argument form with no payload.
        return makeMessage(what, null);
    }

    public final android.os.Message makeMessage(int what, Object obj) {
        // Builds the message that mHandler dispatches on what; obj carries the payload that the
        // switch in handleMessage casts back.
        android.os.Message message = new android.os.Message();
        message.what = what;
        message.obj = obj;
        return message;
    }

    /**
     * Message codes for the switch in onLooperPrepared; a code the switch does not list is
     * ignored.
     */
    private class Message {
        private static final int PREPARE = 1;
        private static final int TERMINATE = 2;
        private static final int SET_SIDE = 3;
        private static final int SET_PREVIEW_OUTPUT = 4;
        private static final int SET_FRAME_CALLBACK = 5;
        private static final int SET_RESOLUTION = 6;
        private static final int DISPLAY_ORIENTATION = 7;
        private static final int SET_FOCUS_STRATEGY = 8;
        private static final int SET_FLASH = 9;
        private static final int LAUNCH_AUTO_FOCUS = 10;
        static final int FOCUS_CALLBACK = 11;
        public static final int SET_LIFECYCLE_CALLBACK = 12;
        public static final int SET_PICTURE_RESOLUTION = 13;
        public static final int TAKE_PICTURE = 14;
    }

    /**
     * Runs on this thread once its looper exists, so the Handler is bound to this thread and all
     * handle methods execute here one by one.
     */
    @Override public void onLooperPrepared() {
        LOGGER.v();
        mHandler = new Handler(getLooper()) {
            @Override public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case Message.PREPARE:
                        StandardCamera.this.handlePrepare((TextureView) msg.obj);
                        break;
                    case Message.TERMINATE:
                        StandardCamera.this.handleTerminate((TextureView) msg.obj);
                        break;
                    case Message.SET_SIDE:
                        StandardCamera.this.handleSetSide((SetSidePayload) msg.obj);
                        break;
                    case Message.SET_PREVIEW_OUTPUT:
                        StandardCamera.this.handleSetPreviewOutput((SetPreviewOutputPayload) msg.obj);
                        break;
                    case Message.SET_FRAME_CALLBACK:
                        StandardCamera.this.handleSetFrameCallback((FrameCallback) msg.obj);
                        break;
                    case Message.SET_RESOLUTION:
                        StandardCamera.this.handleSetResolution((SetResolutionPayload) msg.obj);
                        break;
                    case Message.DISPLAY_ORIENTATION:
                        StandardCamera.this.handleDisplayOrientation((DisplayOrientationConfigurator) msg.obj);
                        break;
                    case Message.SET_FOCUS_STRATEGY:
                        StandardCamera.this.handleSetFocusStrategy((FocusStrategy) msg.obj);
                        break;
                    case Message.SET_FLASH:
                        StandardCamera.this.handleSetFlash((Boolean) msg.obj);
                        break;
                    case Message.LAUNCH_AUTO_FOCUS:
                        StandardCamera.this.handleLaunchAutoFocus();
                        break;
                    case Message.FOCUS_CALLBACK:
                        StandardCamera.this.handleFocusCallback();
                        break;
                    case Message.SET_LIFECYCLE_CALLBACK:
                        StandardCamera.this.handleSetLifecycleCallback((LifecycleCallback) msg.obj);
                        break;
                    case Message.SET_PICTURE_RESOLUTION:
                        StandardCamera.this.handleSetPictureResolution((SetResolutionPayload) msg.obj);
                        break;
                    case Message.TAKE_PICTURE:
                        StandardCamera.this.handleTakePicture((TakePicturePayload) msg.obj);
                        break;
                }
            }
        };
        // Counting down only after mHandler is assigned lets anyone waiting on the latch use the
        // public methods.
        mReadyLatch.countDown();
    }


    // --- CassandraCamera implementation --- \\

    @Override public int getDisplayOrientation() {
        // 0 while no camera is open, otherwise the degrees last applied to the preview.
        return mCurrent != null ? mCurrent.orientationDegrees : 0;
    }

    @Override public CameraSide getSide() {
        LOGGER.v();
        // Returns the requested side, not the open camera's; it is null until setSide or
        // handlePrepare sets it.
        return mConfig.side;
    }

    @Override public void prepare(TextureView textureView) {
        LOGGER.v();
        mHandler.sendMessage(makeMessage(Message.PREPARE, textureView));
    }

    @Override public void setDisplayOrientation(DisplayOrientationConfigurator displayOrientationConfigurator) {
        LOGGER.v();
        mHandler.sendMessage(makeMessage(Message.DISPLAY_ORIENTATION, displayOrientationConfigurator));
    }

    @Override public void setFlash(boolean flashOn) {
        LOGGER.v();
        // The boolean is boxed into Message.obj and unboxed again when the switch dispatches it.
        mHandler.sendMessage(makeMessage(Message.SET_FLASH, flashOn));
    }

    /**
     * Sets a flash mode on the given parameters only when a fitting one exists; the return value
     * tells the caller whether parameters changed and need applying to the camera.
     */
    public final boolean setFlashSafely(Camera.Parameters params, boolean flashOn) {
        String flashMode;
        if (flashOn) {
            flashMode = getBestFlashModeForOn(params);
        } else {
            flashMode = getBestFlashModeForOff(params);
        }
        if (flashMode == null) return false;
        params.setFlashMode(flashMode);
        return true;
    }

    @Override public void setFocusStrategy(FocusStrategy strategy) {
        LOGGER.v();
        mHandler.sendMessage(makeMessage(Message.SET_FOCUS_STRATEGY, strategy));
    }

    @Override public void setFrameCallback(FrameCallback frameCallback) {
        LOGGER.v();
        mHandler.sendMessage(makeMessage(Message.SET_FRAME_CALLBACK, frameCallback));
    }

    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        LOGGER.v();
        mHandler.sendMessage(makeMessage(Message.SET_LIFECYCLE_CALLBACK, lifecycleCallback));
    }

    @Override public void setPictureResolution(TextureView textureView, ResolutionConfigurator pictureResolutionConfigurator) {
        LOGGER.v();
        // The view goes along because a changed picture size restarts the camera on that view.
        mHandler.sendMessage(makeMessage(Message.SET_PICTURE_RESOLUTION, new SetResolutionPayload(textureView, pictureResolutionConfigurator)));
    }

    @Override public void setPreviewOutput(TextureView textureView, SurfaceTexture surfaceTexture) {
        LOGGER.i("setPreviewOutput - textureView=%s - surfaceTexture=%s", textureView, surfaceTexture);
        // Logged at info level, unlike the other setters, with both objects so that view and
        // texture pairing can be traced.
        mHandler.sendMessage(makeMessage(Message.SET_PREVIEW_OUTPUT, new SetPreviewOutputPayload(textureView, surfaceTexture)));
    }

    @Override public void setResolution(TextureView textureView, ResolutionConfigurator resolutionConfigurator) {
        LOGGER.v();
        mHandler.sendMessage(makeMessage(Message.SET_RESOLUTION, new SetResolutionPayload(textureView, resolutionConfigurator)));
    }

    @Override public void setSide(TextureView textureView, CameraSide side) {
        LOGGER.v();
        mHandler.sendMessage(makeMessage(Message.SET_SIDE, new SetSidePayload(textureView, side)));
    }

    @Override public void takePicture(PictureCallback callback) {
        LOGGER.v();
        // The picture is taken asynchronously; the callback runs once the JPEG data is ready.
        mHandler.sendMessage(makeMessage(Message.TAKE_PICTURE, new TakePicturePayload(callback)));
    }

    @Override public void terminate(TextureView textureView) {
        LOGGER.v();
        // Queued like every other request, so it runs only after the messages posted before it.
        mHandler.sendMessage(makeMessage(Message.TERMINATE, textureView));
    }


    // --- message handling impl --- \\

    public final void handleDisplayOrientation(DisplayOrientationConfigurator displayOrientationConfigurator) {
        LOGGER.v();
        // Stored first so that a later prepare uses this configurator even when no camera is open
        // now.
        mConfig.displayOrientationConfigurator = displayOrientationConfigurator;
        if (mCurrent != null) {
            // The old degrees come from running the previous configurator again on the same camera
            // info, so the preview is re-rotated only when the result changes.
            int oldOrientation = mCurrent.displayOrientationConfigurator.configure(mInfo);
            mCurrent.orientationDegrees = displayOrientationConfigurator.configure(mInfo);
            mCurrent.displayOrientationConfigurator = displayOrientationConfigurator;
            if (mCurrent.orientationDegrees != oldOrientation)
                mCurrent.camera.setDisplayOrientation(mCurrent.orientationDegrees);
        }
    }

    public final void handleFocusCallback() {
        LOGGER.v();
        // When focus mode is auto, each completed focus schedules the next one, giving a loop of
        // LAUNCH_AUTO_FOCUS, autoFocus, FOCUS_CALLBACK; the loop ends once the mode is no longer
        // auto or the camera is closed.
        if (mCurrent != null && Objects.equals(mCurrent.camera.getParameters().getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO))
            // in auto focus mode, relaunch the auto focus half a second later
            mHandler.sendMessageDelayed(makeMessage(Message.LAUNCH_AUTO_FOCUS), 500);
    }

    public final void handleLaunchAutoFocus() {
        LOGGER.v();
        if (mCurrent != null) {
            try {
                // The callback is passed here so each completed focus posts FOCUS_CALLBACK, which
                // continues the loop.
                mCurrent.camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // A failed focus request is only logged; no FOCUS_CALLBACK arrives then, so the
                // loop stops until something posts LAUNCH_AUTO_FOCUS again.
                LOGGER.w(e, "problem while requesting the auto focus procedure (message:" + e.getMessage() + ")");
            }
        }
    }

    public final void handlePrepare(TextureView textureView) {
        LOGGER.v();
        // A second prepare is ignored, even for another TextureView; switching views needs a
        // terminate first.
        if (mCurrent != null) {
            LOGGER.d("Camera already prepared");
            // camera is already prepared, nothing to do
        } else {
            Current current = new Current();
            current.textureView = textureView;
            // The default side is written back into mConfig, so getSide reports BACK from here on.
            if (mConfig.side == null) mConfig.side = CameraSide.BACK;
            current.camera = openCamera(mConfig.side);
            // On failure mCurrent stays null, so the other handlers do nothing until a later
            // prepare succeeds.
            if (current.camera == null) {
                LOGGER.w("Couldn't open the camera");
                return;
            }
            current.side = mConfig.side;

            Camera.Parameters parameters;
            Size previewSize;

            parameters = current.camera.getParameters();

            // init resolutions infos
            current.availableResolutions = parameters.getSupportedPreviewSizes();
            // Each setting is copied from mConfig into current with a default when unset, so
            // current records exactly what was applied; the preview size also sets the frame
            // dimensions below.
            current.resolutionConfigurator = mConfig.resolutionConfigurator;
            if (current.resolutionConfigurator == null) current.resolutionConfigurator = new MaximalResolutionConfigurator();
            previewSize = current.resolutionConfigurator.configure(current.availableResolutions);
            parameters.setPreviewSize(previewSize.width, previewSize.height);

            current.frameWidth = previewSize.width;
            current.frameHeight = previewSize.height;
            // NV21 starts with a luma plane of one byte per pixel, so a row is width bytes long.
            current.frameStep = previewSize.width;

            // init picture resolution infos
            current.availablePictureResolutions = parameters.getSupportedPictureSizes();
            current.pictureResolutionConfigurator = mConfig.pictureResolutionConfigurator;
            if (current.pictureResolutionConfigurator == null) current.pictureResolutionConfigurator = new MaximalResolutionConfigurator();
            Size bestPictureResolution = current.pictureResolutionConfigurator.configure(current.availablePictureResolutions);
            parameters.setPictureSize(bestPictureResolution.width, bestPictureResolution.height);

            // init focus
            current.focusStrategy = mConfig.focusStrategy;
            if (current.focusStrategy == null) current.focusStrategy = FocusStrategy.AUGMENTED_REALITY;
            // A device reporting no supported focus modes would make findBestFocusModeForStrategy
            // fail at get(0).
            parameters.setFocusMode(findBestFocusModeForStrategy(current.focusStrategy, parameters.getSupportedFocusModes()));

            // init flash
            current.flashOn = mConfig.flashOn;
            // If the camera has no fitting flash mode the parameters keep their flash setting,
            // while current.flashOn still records the requested value.
            setFlashSafely(parameters, current.flashOn);

            // NV21 is the format the buffer size below and the frame stride above assume.
            parameters.setPreviewFormat(ImageFormat.NV21);

            try {
                // All parameters are applied in one call; a rejection is only logged and
                // preparation goes on.
                current.camera.setParameters(parameters);
            } catch (RuntimeException e) {
                LOGGER.w(e, "couldn't set the parameters of the camera");
            }

            current.displayOrientationConfigurator = mConfig.displayOrientationConfigurator;
            if (current.displayOrientationConfigurator == null) current.displayOrientationConfigurator = new FixedDisplayOrientationConfigurator(0);
            // Uses mInfo, which openCamera left holding the opened camera's info.
            current.orientationDegrees = current.displayOrientationConfigurator.configure(mInfo);
            current.camera.setDisplayOrientation(current.orientationDegrees);
            // With the buffer variant, frames are written only into buffers handed over by
            // addCallbackBuffer; two are queued so one can fill while the other is processed, e.g.
            // 1280x720 needs 1280*3*720/2 = 1382400 bytes each.
            current.camera.setPreviewCallbackWithBuffer(this);
            // NV21 frames take 12 bits per pixel
            for (int i = 0 ; i < 2 ; i++) current.camera.addCallbackBuffer(new byte[previewSize.width * 3 * previewSize.height / 2]);

            // The texture may have arrived earlier through setPreviewOutput; if not, preview
            // starts with no target and handleSetPreviewOutput attaches one when it arrives.
            SurfaceTexture st = mSurfaceTextures.get(textureView);
            if (st != null) {
                LOGGER.i("handlePrepare() already has a surfaceTexture (%s) for textureView %s", st, textureView);
                try {
                    current.camera.setPreviewTexture(st);
                } catch (IOException e) {
                    LOGGER.e("Problem while calling camera.setPreviewTexture() in handlePrepare()", e);
                }
            } else {
                LOGGER.i("handlePrepare() did not knew about any existing surfaceTexture for textureView %s", textureView);
            }

            current.frameCallback = mConfig.frameCallback;
            current.lifecycleCallback = mConfig.lifecycleCallback;

            // mCurrent is published only after the preview has started, so the earlier return
            // leaves no half-built state behind.
            current.camera.startPreview();
            LOGGER.i("camera.startPreview on textureView %s", textureView);
            mCurrent = current;
        }
    }

    public final void handleSetFlash(boolean flashOn) {
        LOGGER.v();
        // Stored even without an open camera so the next prepare applies it.
        mConfig.flashOn = flashOn;
        if (mCurrent != null) {
            Camera.Parameters parameters;
            // The camera is touched only when the request differs from the current flag; if no
            // fitting mode exists, nothing is changed.
            if (mCurrent.flashOn != flashOn) {
                parameters = mCurrent.camera.getParameters();
                if (setFlashSafely(parameters, flashOn)) {
                    try {
                        mCurrent.camera.setParameters(parameters);
                    } catch (RuntimeException e) {
                        LOGGER.w(e, "couldn't apply the flash configuration to the camera");
                    }
                    mCurrent.flashOn = flashOn;
                }
            }
            // The flag is reread from the camera so it reflects the applied mode, e.g. it stays
            // false when setParameters failed; only torch and on count as lit.
            String flashMode = mCurrent.camera.getParameters().getFlashMode();
            mCurrent.flashOn = Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) || Camera.Parameters.FLASH_MODE_ON.equals(flashMode);
        }
    }

    public final void handleSetFocusStrategy(FocusStrategy focusStrategy) {
        LOGGER.v();
        mConfig.focusStrategy = focusStrategy;
        // Asking for the active strategy again does nothing; otherwise the preferred supported
        // mode is applied.
        if (mCurrent != null && focusStrategy != mCurrent.focusStrategy) {
            Camera.Parameters parameters = mCurrent.camera.getParameters();
            String selectedStrategy = findBestFocusModeForStrategy(focusStrategy, parameters.getSupportedFocusModes());
            LOGGER.v("selected focus mode: %s", selectedStrategy);
            parameters.setFocusMode(selectedStrategy);
            try {
                mCurrent.camera.setParameters(parameters);
            } catch (RuntimeException e) {
                LOGGER.w(e, "couldn't set the parameters of the camera");
            }
            // The mode is read back because the strategy can end in a mode other than auto; only
            // auto needs the loop started by hand, while continuous modes focus on their own.
            String selectedFocusMode = mCurrent.camera.getParameters().getFocusMode();
            mCurrent.focusStrategy = focusStrategy;
            if (Objects.equals(selectedFocusMode, Camera.Parameters.FOCUS_MODE_AUTO))
                mHandler.sendMessage(makeMessage(Message.LAUNCH_AUTO_FOCUS));
        }
    }

    public final void handleSetFrameCallback(FrameCallback frameCallback) {
        LOGGER.v();
        mConfig.frameCallback = frameCallback;
        // Applied live; a null callback stops frame delivery, and the buffers are still returned
        // to the camera.
        if (mCurrent != null) mCurrent.frameCallback = frameCallback;
    }

    public final void handleSetLifecycleCallback(LifecycleCallback lifecycleCallback) {
        LOGGER.v();
        mConfig.lifecycleCallback = lifecycleCallback;
        if (mCurrent != null) {
            // Reset so that the new callback receives onFrameStreamStart on the next frame, even
            // if the previous one already got it.
            mCurrent.startStreamEventEmitted = false;
            mCurrent.lifecycleCallback = lifecycleCallback;
        }
    }

    public final void handleSetPictureResolution(SetResolutionPayload payload) {
        LOGGER.v();
        // Stored first so that handlePrepare, called during the restart below, reads the new
        // configurator.
        mConfig.pictureResolutionConfigurator = payload.configurator;
        if (mCurrent != null) {
            // Both configurators choose from the same size list; the restart happens only when
            // their choices differ, e.g. 4032x3024 against 1920x1080, and with equal choices
            // mCurrent keeps the old configurator.
            Size availablePictureResolution = mCurrent.pictureResolutionConfigurator.configure(mCurrent.availablePictureResolutions);
            Size newPictureResolution = payload.configurator.configure(mCurrent.availablePictureResolutions);
            if (availablePictureResolution.width != newPictureResolution.width || availablePictureResolution.height != newPictureResolution.height) {
                // resolution changed, we need to restart the camera
                handleTerminate(payload.textureView);
                handlePrepare(payload.textureView);
            }
        }
    }

    public final void handleSetPreviewOutput(SetPreviewOutputPayload payload) {
        LOGGER.v("handleSetPreviewOutput - textureView=%s - surfaceTexture=%s", payload.textureView, payload.surfaceTexture);
        // Recorded for every view, whether or not a camera is open, so handlePrepare can attach it
        // later.
        mSurfaceTextures.put(payload.textureView, payload.surfaceTexture);
        // The texture is attached now only when the open camera has no view yet or is showing this
        // same view; textures for other views are just stored.
        if (mCurrent != null && (mCurrent.textureView == null || mCurrent.textureView == payload.textureView)) {
            mCurrent.textureView = payload.textureView;
            try {
                mCurrent.camera.setPreviewTexture(payload.surfaceTexture);
            } catch (IOException e) {
                LOGGER.e("Problem while calling camera.setPreviewTexture()", e);
            }
        }
    }

    public final void handleSetResolution(SetResolutionPayload payload) {
        LOGGER.v();
        // Same flow as handleSetPictureResolution, using the preview sizes; a restart also
        // recomputes the frame width, height and stride.
        mConfig.resolutionConfigurator = payload.configurator;
        if (mCurrent != null) {
            Size availablePreviewResolution = mCurrent.resolutionConfigurator.configure(mCurrent.availableResolutions);
            Size newPreviewResolution = payload.configurator.configure(mCurrent.availableResolutions);
            if (availablePreviewResolution.width != newPreviewResolution.width || availablePreviewResolution.height != newPreviewResolution.height) {
                // resolution changed, we need to restart the camera
                handleTerminate(payload.textureView);
                handlePrepare(payload.textureView);
            }
        }
    }

    public final void handleSetSide(SetSidePayload payload) {
        LOGGER.v();
        // Stored first because handlePrepare opens whichever side mConfig holds.
        mConfig.side = payload.side;
        if (mCurrent != null && payload.side != mCurrent.side) {
            // The legacy API opens one camera per id, so switching sides means releasing this
            // camera and opening another.
            handleTerminate(payload.textureView);
            handlePrepare(payload.textureView);
        }
    }

    public final void handleTakePicture(final TakePicturePayload payload) {
        LOGGER.v();
        if (mCurrent != null) {
            // mInfo describes the open camera, so its flag tells whether muting is allowed.
            if (mInfo.canDisableShutterSound) {
                mCurrent.camera.enableShutterSound(false);
            }
            // Read before the shot so the callback gets the dimensions of the JPEG it receives.
            final Size size = mCurrent.camera.getParameters().getPictureSize();
            // Only the JPEG callback is given; the shutter, raw and postview callbacks are null.
            mCurrent.camera.takePicture(null, null, null, new Camera.PictureCallback() {
                @Override public void onPictureTaken(byte[] data, Camera camera) {
                    LOGGER.v("JPEG available - len(data)=" + data.length);
                    if (payload.callback != null) payload.callback.onPictureTaken(data, size.width, size.height);
                    // The legacy camera stops its preview after a picture, so it is restarted here
                    // to keep frames coming.
                    camera.startPreview();
                }
            });
        }
    }

    public final void handleTerminate(TextureView textureView) {
        LOGGER.v();
        if (mCurrent == null) {
            LOGGER.i("Camera already terminated for textureView %s", textureView);
        } else {
            // The preview callback is cleared before stopping and releasing so no frame reaches
            // onPreviewFrame for a released camera.
            mCurrent.camera.setPreviewCallbackWithBuffer(null);
            mCurrent.camera.stopPreview();
            mCurrent.camera.release();
            LOGGER.i("camera stopped and released on textureView %s", textureView);
            LifecycleCallback lifecycleCallback = mCurrent.lifecycleCallback;
            // The lifecycle callback hears of the end only after the camera is released.
            if (lifecycleCallback != null) lifecycleCallback.onFrameStreamEnd();
            // Cleared last; handlePrepare, called right after in the restart paths, needs mCurrent
            // to be null so that it opens a new camera.
            mCurrent = null;
        }
    }


    // --- camera preview callback --- \\

    @Override public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCurrent != null) {
            // The first frame shows the preview is running; only then is the auto focus loop
            // started, and only when the focus mode is auto.
            if (!mCurrent.previewLaunched) {
                mCurrent.previewLaunched = true;
                LOGGER.v("initialization with preview");
                if (Objects.equals(mCurrent.camera.getParameters().getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                    mHandler.sendMessage(makeMessage(Message.LAUNCH_AUTO_FOCUS));
                }
            }
            if (mCurrent.lifecycleCallback != null && !mCurrent.startStreamEventEmitted) {
                mCurrent.startStreamEventEmitted = true;
                // Reports the size the camera currently has set, read from its parameters rather
                // than from the stored frame width and height.
                Size previewSize = mCurrent.camera.getParameters().getPreviewSize();
                mCurrent.lifecycleCallback.onFrameStreamStart(previewSize.width, previewSize.height);
            }
            // The stride argument is frameWidth, which equals frameStep as handlePrepare sets it.
            if (mCurrent.frameCallback != null)
                mCurrent.frameCallback.onFrameReceived(data, mCurrent.frameWidth, mCurrent.frameHeight, mCurrent.frameWidth);
        }
        // The buffer goes back to the camera on every call, even with no open state, because with
        // only two buffers the frames stop once both are held; a consumer that keeps data after
        // the callback returns will see it overwritten.
        camera.addCallbackBuffer(data);
    }

}
