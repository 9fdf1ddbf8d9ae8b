/*
 * Shows the camera preview on a texture, feeds live frames to a barcode processor, and keeps the
 * preview's aspect ratio and orientation matched to the view. The constructor registers the view
 * as the camera's frame callback and as its own surface listener; prepare then starts the camera
 * and stores the processor, and terminate stops it. Each frame first rechecks the cached view
 * size, image size, display orientation and camera side, and recomputes the transforms only when
 * one of them has changed. The texture lifecycle callbacks attach and detach the surface as the
 * camera's preview output.
 */
package com.jalrilio.openbleam.willow.tasks.BarcodeScanner;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.WindowManager;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.cassandra.Cassandra;
import com.jalrilio.mdk.cassandra.camera.CameraSide;
import com.jalrilio.mdk.cassandra.camera.FocusStrategy;
import com.jalrilio.mdk.cassandra.camera.FrameCallback;
import com.jalrilio.mdk.cassandra.configurator.orientation.AutomaticOrientationConfigurator;
import com.jalrilio.mdk.cassandra.configurator.resolution.ResolutionConfigurator;

public class BarcodeScannerView extends TextureView implements TextureView.SurfaceTextureListener, FrameCallback {

    private static final Logger LOGGER = Adele.getLogger("ub-scanner-view");

    /**
     * Maps normalized image coordinates (0 to 1) to normalized view coordinates, combining the
     * rotation or flip for the current orientation and side with the crop of the scaled preview;
     * it stays identity until a frame arrives on a laid-out view.
     */
    private final Matrix imageToView = new Matrix();
    /**
     * Identity for the back camera and a horizontal negation for the front one, updated together
     * with imageToView.
     */
    private final Matrix mirrorMatrix;
    private BarcodeProcessor barcodeProcessor;
    private boolean streamEnabled;
    /**
     * Values last used by adaptGeometry; they start at zero and null, so the first frame on a
     * laid-out view always triggers it.
     */
    private int curViewWidth;
    private int curViewHeight;
    private int curImageWidth;
    private int curImageHeight;
    private int curOrientation;
    private CameraSide curSide;

    public BarcodeScannerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.imageToView.setValues(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1});
        this.mirrorMatrix = new Matrix();
        this.mirrorMatrix.setValues(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1});

        // Apply orientation to camera
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Cassandra.getCamera().setDisplayOrientation(new AutomaticOrientationConfigurator(windowManager));
        // Registered at construction, before prepare, so frames can arrive before a processor is
        // stored; those frames only update geometry.
        Cassandra.getCamera().setFrameCallback(this);

        this.setSurfaceTextureListener(this);
    }

    public void prepare(final BarcodeProcessor barcodeProcessor, final boolean streamEnabled) {
        Cassandra.getCamera().setFocusStrategy(FocusStrategy.SCAN_SMALL_BLEAM);
        Cassandra.getCamera().prepare(this);

        this.barcodeProcessor = barcodeProcessor;
        this.streamEnabled = streamEnabled;
    }

    public void terminate() {
        Cassandra.getCamera().terminate(this);
    }

    public void setResolution(final ResolutionConfigurator resolutionConfigurator) {
        Cassandra.getCamera().setResolution(this, resolutionConfigurator);
    }

    public void setSide(final CameraSide side) {
        Cassandra.getCamera().setSide(this, side);
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
        LOGGER.i("onSurfaceTextureAvailable - textureView=%s - surfaceTexture=%s", this, surfaceTexture);
        // Hands the new surface to the camera as preview output; paired with the null output set
        // when the surface is destroyed.
        Cassandra.getCamera().setPreviewOutput(this, surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
        LOGGER.i("onSurfaceTextureSizeChanged - surface=%s", surfaceTexture);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        LOGGER.i("onSurfaceTextureDestroyed - textureView=%s - surfaceTexture=%s", this, surfaceTexture);
        Cassandra.getCamera().setPreviewOutput(this, null);
        // Returning true lets TextureView release the surface texture after this returns, since
        // the camera no longer renders into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onFrameReceived(final byte[] imageData, final int imageWidth, final int imageHeight, final int orientation) {
        this.checkAndAdaptGeometryIfNecessary(imageWidth, imageHeight);
        // Read once into a local so the null check and the call use the same reference; it is null
        // until prepare runs.
        final BarcodeProcessor processor = this.barcodeProcessor;
        if (processor != null && this.streamEnabled) {
            processor.processNv21(imageData, imageWidth, imageHeight);
        }
    }

    private void checkAndAdaptGeometryIfNecessary(final int imageWidth, final int imageHeight) {
        final int viewWidth = this.getWidth();
        final int viewHeight = this.getHeight();
        // Before layout the view reports zero size; returning then avoids dividing by zero in
        // adaptGeometry and leaves the cache untouched, so the first laid-out frame still adapts.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        final int orientation = Cassandra.getCamera().getDisplayOrientation();
        final CameraSide side = Cassandra.getCamera().getSide();
        if (viewWidth != this.curViewWidth || viewHeight != this.curViewHeight || imageWidth != this.curImageWidth || imageHeight != this.curImageHeight || orientation != this.curOrientation || side != this.curSide) {
            this.curViewWidth = viewWidth;
            this.curViewHeight = viewHeight;
            this.curImageWidth = imageWidth;
            this.curImageHeight = imageHeight;
            this.curOrientation = orientation;
            this.curSide = side;

            this.adaptGeometry();
        }
    }

    private void adaptGeometry() {
        // The image has to be rotated first(to match the view orientation) and the aspect ratio must be the same than the texture view
        int contentWidth;
        int contentHeight;

        LOGGER.i("curOrientation=%d", this.curOrientation);

        // Any orientation other than 0 or 180 swaps width and height; for example a 1920x1080
        // frame at 90 becomes 1080x1920 content.
        if (this.curOrientation == 0 || this.curOrientation == 180) {
            contentWidth = this.curImageWidth;
            contentHeight = this.curImageHeight;
        } else {
            contentWidth = this.curImageHeight;
            contentHeight = this.curImageWidth;
        }

        // Set texture scale
        final Matrix matrix = new Matrix();
        final float stretchedContentWidth;
        final float stretchedContentHeight;
        // Compares aspect ratios by cross-multiplying. With a 1080x2160 view and 1080x1920
        // content, 1080*1920 < 2160*1080, so the content is fitted to the view height: width
        // 1080*2160/1920 = 1215, scaleX 1.125, and scaling about the center crops the overflow
        // equally on both sides.
        if (this.curViewWidth * contentHeight < this.curViewHeight * contentWidth) {
            // Larger
            stretchedContentWidth = (float) (contentWidth * this.curViewHeight) / contentHeight;
            stretchedContentHeight = this.curViewHeight;
            final float scaleX = stretchedContentWidth / this.curViewWidth;
            matrix.setScale(scaleX, 1, this.curViewWidth / 2f, this.curViewHeight / 2f);
            LOGGER.i("LARGER - contentWidth=%f - viewWidth=%d", stretchedContentWidth, this.curViewWidth);
        } else {
            // Taller
            stretchedContentHeight = (float) (contentHeight * this.curViewWidth) / contentWidth;
            final float scaleY = stretchedContentHeight / this.curViewHeight;
            matrix.setScale(1, scaleY, this.curViewWidth / 2f, this.curViewHeight / 2f);
            LOGGER.i("TALLER - contentHeight=%f - viewHeight=%d", stretchedContentHeight, this.curViewHeight);
            stretchedContentWidth = this.curViewWidth;
        }
        // TextureView stretches the preview to fill the view, so only the extra stretch on one
        // axis is set; posting runs setTransform on the UI thread whichever thread delivers
        // frames.
        this.post(() -> this.setTransform(matrix));

        // Set rotation matrix
        final CameraSide side = Cassandra.getCamera().getSide();
        final Matrix aligner = new Matrix();
        // Each matrix maps the unit square onto itself, e.g. case 90 on the back side maps (x, y)
        // to (1 - y, x); each front-side variant differs from its back-side one by one mirrored
        // axis.
        switch (this.curOrientation) {
            case 90:
                if (side == CameraSide.BACK) {
                    aligner.setValues(new float[]{0, -1, 1, 1, 0, 0, 0, 0, 1});
                } else {
                    aligner.setValues(new float[]{0, -1, 1, -1, 0, 1, 0, 0, 1});
                }
                break;
            case 180:
                if (side == CameraSide.BACK) {
                    aligner.setValues(new float[]{-1, 0, 1, 0, -1, 1, 0, 0, 1});
                } else {
                    aligner.setValues(new float[]{1, 0, 0, 0, -1, 1, 0, 0, 1});
                }
                break;
            case 270:
                if (side == CameraSide.BACK) {
                    aligner.setValues(new float[]{0, 1, 0, -1, 0, 1, 0, 0, 1});
                } else {
                    aligner.setValues(new float[]{0, 1, 0, 1, 0, 0, 0, 0, 1});
                }
                break;
            default:
                if (side == CameraSide.BACK) {
                    aligner.setValues(new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1});
                } else {
                    aligner.setValues(new float[]{-1, 0, 1, 0, 1, 0, 0, 0, 1});
                }
                break;
        }
        LOGGER.i("aligner=%s", aligner);

        // Set overall transforms
        this.imageToView.setValues(new float[]{stretchedContentWidth / this.curViewWidth, 0, -(stretchedContentWidth - this.curViewWidth) / (2f * this.curViewWidth), 0, stretchedContentHeight / this.curViewHeight, -(stretchedContentHeight - this.curViewHeight) / (2f * this.curViewHeight), 0, 0, 1});
        LOGGER.i("imageToView=%s", this.imageToView);
        // preConcat makes the aligner act on a point first and the crop second.
        this.imageToView.preConcat(aligner);
        LOGGER.i("imageToView'=%s", this.imageToView);

        if (side == CameraSide.BACK) {
            this.mirrorMatrix.setValues(new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1});
        } else {
            this.mirrorMatrix.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
        }
    }

    @Override
    public String toString() {
        // Identity hash in hex, so the %s log messages can tell view instances apart.
        return Integer.toHexString(System.identityHashCode(this));
    }
}
