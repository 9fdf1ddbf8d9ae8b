/*
 * Shows the camera preview and scans each frame for bleams through DeTrack, handing any it finds
 * to a BleamsListener. The shared Cassandra camera delivers frames to onFrameReceived. That method
 * first refreshes the geometry cache and, on a change, recomputes the preview crop transform and
 * the matrices imageToView and mirrorMatrix. It then checks the license and the listener before
 * running detection in a per-frame session. retrieveTags maps each bleam's homography into view
 * coordinates with those matrices, and the surface callbacks hand the preview surface to the
 * camera together with this view.
 */
package com.jalrilio.openbleam.willow.tasks.UbcodeReader;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.jalrilio.mdk.JalrilioScanner;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.cassandra.Cassandra;
import com.jalrilio.mdk.cassandra.camera.CameraSide;
import com.jalrilio.mdk.cassandra.camera.FrameCallback;
import com.jalrilio.mdk.cassandra.configurator.orientation.AutomaticOrientationConfigurator;
import com.jalrilio.mdk.cassandra.configurator.resolution.ResolutionConfigurator;
import com.jalrilio.mdk.detrack.DeTrack;
import com.jalrilio.mdk.license.LicenseProvider;
import com.jalrilio.mdk.tag.Bleam;
import com.jalrilio.mdk.tag.Tag;

import java.util.LinkedList;
import java.util.List;

public class UbcodeReaderView extends TextureView implements TextureView.SurfaceTextureListener, FrameCallback {

    /**
     * Both matrices start as identity until the first frame on a laid-out view calls
     * adaptGeometry. The camera receives an orientation configurator built from the window manager
     * and this view as its frame callback.
     */
    public UbcodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        float transformRawData[] = new float[] {1f, 0f, 0f,
                                                0f, 1f, 0f,
                                                0f, 0f, 1f};
        imageToView.setValues(transformRawData);
        mirrorMatrix = new Matrix();
        transformRawData = new float[] {1f, 0f, 0f,
                                        0f, 1f, 0f,
                                        0f, 0f, 1f};
        mirrorMatrix.setValues(transformRawData);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Cassandra.getCamera().setDisplayOrientation(new AutomaticOrientationConfigurator(wm));
        Cassandra.getCamera().setFrameCallback(this);
        setSurfaceTextureListener(this);
    }

    private static final Logger LOGGER = Adele.getLogger("ub-scanner-view");

    /**
     * Cached license, fetched again only when it is absent or the provider reports a change.
     */
    private String curLicense;
    /**
     * Geometry last passed to adaptGeometry. The initial zeros and null side differ from any frame
     * on a view of positive size, so the first such frame always triggers a recompute.
     */
    private int curViewWidth;
    private int curViewHeight;
    private int curImageWidth;
    private int curImageHeight;
    private int curOrientation;
    private CameraSide curSide;

    /**
     * Maps normalized image coordinates to normalized view coordinates, accounting for the crop
     * and the orientation; adaptGeometry writes it and retrieveTags reads it.
     */
    @NonNull
    private final Matrix imageToView = new Matrix();
    /**
     * Applied to bleam coordinates before the homography; it flips x for the front camera.
     */
    @NonNull
    private final Matrix mirrorMatrix;

    private BleamsListener bleamsListener;
    /**
     * Guards the listener, which is set from the task lifecycle and read in onFrameReceived.
     */
    @NonNull
    private final Object bleamsListenerLock = new Object();

    /**
     * Like the setters below, this delegates to the shared camera and passes this view as the
     * first argument.
     */
    public void prepare() {
        Cassandra.getCamera().prepare(this);
    }

    public void terminate() {
        Cassandra.getCamera().terminate(this);
    }

    public void setResolution(ResolutionConfigurator resolutionConfigurator) {
        Cassandra.getCamera().setResolution(this, resolutionConfigurator);
    }

    public void setSide(CameraSide side) {
        Cassandra.getCamera().setSide(this, side);
    }

    public void setBleamsListener(BleamsListener bleamsListener) {
        synchronized (bleamsListenerLock) {
            this.bleamsListener = bleamsListener;
        }
    }

    /**
     * Hands the surface to the camera as its preview target. onSurfaceTextureDestroyed clears it
     * with null and returns true, which lets TextureView release the surface texture.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LOGGER.i("onSurfaceTextureAvailable - textureView=%s - surfaceTexture=%s", this, surfaceTexture);
        Cassandra.getCamera().setPreviewOutput(this, surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LOGGER.i("onSurfaceTextureSizeChanged - surface=%s", surfaceTexture);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LOGGER.i("onSurfaceTextureDestroyed - textureView=%s - surfaceTexture=%s", this, surfaceTexture);
        Cassandra.getCamera().setPreviewOutput(this, null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}

    /**
     * Identity hash in hex, which the log lines above print in place of the default view
     * description.
     */
    @Override
    public String toString() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * Geometry is updated before the license and listener checks, so the transform stays current
     * even while no scanning happens.
     */
    @Override
    public void onFrameReceived(byte[] frame, int width, int height, int stride) {
        checkAndAdaptGeometryIfNecessary(width, height);
        if (!handleLicense()) {
            return;
        }
        // Without a listener, no DeTrack session is opened for the frame.
        synchronized (bleamsListenerLock) {
            if (bleamsListener == null) {
                return;
            }
        }
        // A return value of 0 is treated as success, and releaseSession runs whether or not the
        // session was created.
        int sessionId = DeTrack.createSession(width, height, getContext().getApplicationContext(), curLicense, 0);
        if (sessionId == 0) {
            DeTrack.preprocess(frame, stride);
            DeTrack.detectAndTrack();
            List<Tag> tags = retrieveTags();
            List<Bleam> bleams = new LinkedList<>();
            for (Tag tag : tags) {
                if (tag instanceof Bleam) {
                    bleams.add((Bleam)tag);
                }
            }
            if (bleams.size() > 0) {
                // The listener runs while the lock is held, so setBleamsListener waits until the
                // callback has returned.
                synchronized (bleamsListenerLock) {
                    if (bleamsListener != null) {
                        bleamsListener.onBleamsReceived(bleams);
                    }
                }
            }
        }
        DeTrack.releaseSession();
    }

    /**
     * Builds one Bleam per detected index, keeping both the raw homography and its mapping into
     * view coordinates.
     */
    private LinkedList<Tag> retrieveTags() {
        LinkedList<Tag> tags = new LinkedList<>();
        int numberOfBleams = DeTrack.getNumberOfBleams();
        if (numberOfBleams > 0) {
            for (int i = 0; i < numberOfBleams; ++i) {
                int id = DeTrack.getBleamId(i);
                String ubcode = DeTrack.getBleamUbcode(id);
                double[] homography = new double[9];
                DeTrack.getBleamHomography(id, homography);
                Matrix bleamToImage = new Matrix();
                // Android Matrix takes the nine values in row-major order, cast down to float.
                bleamToImage.setValues(doubleArrayToFloat(homography));
                // preConcat makes the mirror act first on bleam coordinates, and postConcat makes
                // imageToView act last, giving imageToView * H * mirror.
                bleamToImage.preConcat(mirrorMatrix);
                bleamToImage.postConcat(imageToView);
                float[] homographyOnView = new float[9];
                bleamToImage.getValues(homographyOnView);
                double[] doubleArray = floatArrayToDouble(homographyOnView);
                // The raw homography is stored as DeTrack filled it, while the view version has
                // passed through float precision.
                tags.add(new Bleam(id, ubcode, homography, doubleArray));
            }
        }
        return tags;
    }

    @NonNull
    private float[] doubleArrayToFloat(@NonNull double array[]) {
        float result[] = new float[array.length];
        for (int i = 0; i < array.length; ++i) {
            result[i] = (float)(array[i]);
        }
        return result;
    }

    @NonNull
    private double[] floatArrayToDouble(@NonNull float array[]) {
        double result[] = new double[array.length];
        for (int i = 0; i < array.length; ++i) {
            result[i] = array[i];
        }
        return result;
    }

    /**
     * Returns false, which skips detection, when there is no provider or it yields no license; a
     * null license is requested again on the next frame.
     */
    private boolean handleLicense() {
        LicenseProvider provider = JalrilioScanner.getInstance().getLicenseProvider();
        if (provider == null) {
            return false;
        }
        if ((curLicense == null) || provider.hasChanged()) {
            curLicense = provider.provide();
        }
        if (curLicense == null) {
            return false;
        }
        return true;
    }

    private void checkAndAdaptGeometryIfNecessary(int imageWidth, int imageHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout the view reports zero size, so nothing is computed and the cache stays
        // unchanged.
        if ((viewWidth <= 0) || (viewHeight <= 0)) {
            return;
        }
        int orientation = Cassandra.getCamera().getDisplayOrientation();
        CameraSide side = Cassandra.getCamera().getSide();
        if ((viewWidth != curViewWidth) || (viewHeight != curViewHeight) ||
            (imageWidth != curImageWidth) || (imageHeight != curImageHeight) ||
            (orientation != curOrientation) || (side != curSide)) {
            curViewWidth = viewWidth;
            curViewHeight = viewHeight;
            curImageWidth = imageWidth;
            curImageHeight = imageHeight;
            curOrientation = orientation;
            curSide = side;
            adaptGeometry();
        }
    }

    /**
     * Computes three things from the cached geometry: a center-scaled preview transform that fills
     * the view and crops the overflow, imageToView for mapping detections, and mirrorMatrix for
     * the current side.
     */
    private void adaptGeometry() {
        LOGGER.i("curOrientation=%d", curOrientation);
        int imageWidth;
        int imageHeight;
        // At orientation 0 or 180, the frame's width and height are swapped before the aspect
        // ratios are compared.
        if ((curOrientation == 0) || (curOrientation == 180)) {
            imageHeight = curImageWidth;
            imageWidth = curImageHeight;
        } else {
            imageWidth = curImageWidth;
            imageHeight = curImageHeight;
        }

        // Compute transform
        Matrix transform = new Matrix();
        float scaleX;
        float scaleY;
        float contentHeight;
        float contentWidth;
        // Cross-multiplied aspect test. For a 1080x1920 view and a 1280x720 frame at orientation
        // 0, imageWidth is 720 and imageHeight is 1280. Since 1080*720 = 777600 is less than
        // 1920*1280 = 2457600, this branch runs: contentHeight is 1920, contentWidth is
        // 1920*1280/720 ≈ 3413.3, and scaleX is about 3.16.
        if (curViewWidth * imageWidth < curViewHeight * imageHeight) {
            // the content overflows the view along X
            contentHeight = curViewHeight;
            contentWidth = contentHeight * imageHeight / imageWidth;
            scaleX = contentWidth / curViewWidth;
            scaleY = 1.0f;
            transform.setScale(scaleX, scaleY, curViewWidth / 2.0f, curViewHeight / 2.0f);
            LOGGER.i("LARGER - contentWidth=%f - viewWidth=%d", contentWidth, curViewWidth);
        } else {
            // the content overflows the view along Y
            contentWidth = curViewWidth;
            contentHeight = contentWidth * imageWidth / imageHeight;
            scaleX = 1.0f;
            scaleY = contentHeight / curViewHeight;
            transform.setScale(scaleX, scaleY, curViewWidth / 2.0f, curViewHeight / 2.0f);
            LOGGER.i("TALLER - contentHeight=%f - viewHeight=%d", contentHeight, curViewHeight);
        }
        // post queues setTransform onto the view's UI thread, whichever thread the frame callback
        // runs on.
        post(() -> setTransform(transform));

        CameraSide side = Cassandra.getCamera().getSide();
        float transformRawData[];
        Matrix aligner = new Matrix();
        // aligner rotates points in the unit square and, for the front camera, also mirrors them;
        // for example, at 90 with the back camera (x, y) goes to (1 - y, x). Any orientation other
        // than 90, 180 and 270 takes the last branch.
        if (curOrientation == 90) {
            if (side == CameraSide.BACK) {
                transformRawData = new float[] {0f, -1f, 1f,
                                                1f, 0f, 0f,
                                                0f, 0f, 1f};
            } else {
                transformRawData = new float[] {0f, -1f, 1f,
                                                -1f, 0f, 1f,
                                                0f, 0f, 1f};
            }
            aligner.setValues(transformRawData);
        } else if (curOrientation == 180) {
            if (side == CameraSide.BACK) {
                transformRawData = new float[] {-1f, 0f, 1f,
                                                0f, -1f, 1f,
                                                0f, 0f, 1f};
            } else {
                transformRawData = new float[] {1f, 0f, 0f,
                                                0f, -1f, 1f,
                                                0f, 0f, 1f};
            }
            aligner.setValues(transformRawData);
        } else if (curOrientation == 270) {
            if (side == CameraSide.BACK) {
                transformRawData = new float[] {0f, 1f, 0f,
                                                -1f, 0f, 1f,
                                                0f, 0f, 1f};
            } else {
                transformRawData = new float[] {0f, 1f, 0f,
                                                1f, 0f, 0f,
                                                0f, 0f, 1f};
            }
            aligner.setValues(transformRawData);
        } else {
            if (side == CameraSide.BACK) {
                transformRawData = new float[] {1f, 0f, 0f,
                                                0f, 1f, 0f,
                                                0f, 0f, 1f};
            } else {
                transformRawData = new float[] {-1f, 0f, 1f,
                                                0f, 1f, 0f,
                                                0f, 0f, 1f};
            }
            aligner.setValues(transformRawData);
        }
        LOGGER.i("aligner=%s", aligner);
        // Scales by content/view and shifts by half the overflow in view-relative units, which
        // keeps the center at 0.5. In the example above, x is scaled by about 3.16 and shifted by
        // -(3413.3 - 1080) / 2160 ≈ -1.08.
        float imageToCamTransformData[] = new float[] {contentWidth / curViewWidth, 0f,
                                                       -(contentWidth - curViewWidth) / (2f * curViewWidth),
                                                       0f, contentHeight / curViewHeight,
                                                       -(contentHeight - curViewHeight) / (2f * curViewHeight),
                                                       0f, 0f, 1f};
        imageToView.setValues(imageToCamTransformData);
        LOGGER.i("imageToView=%s", imageToView);
        // preConcat places aligner before the scale and shift, so the orientation is corrected
        // first.
        imageToView.preConcat(aligner);
        LOGGER.i("imageToView'=%s", imageToView);

        // Unlike aligner, this flip has no translation, so for the front camera x simply becomes
        // -x.
        if (side == CameraSide.BACK) {
            transformRawData = new float[] {1f, 0f, 0f,
                                            0f, 1f, 0f,
                                            0f, 0f, 1f};
            mirrorMatrix.setValues(transformRawData);
        } else {
            transformRawData = new float[] {-1f, 0f, 0f,
                                            0f, 1f, 0f,
                                            0f, 0f, 1f};
            mirrorMatrix.setValues(transformRawData);
        }
    }
}
