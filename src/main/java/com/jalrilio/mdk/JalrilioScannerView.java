/*
 * Displays the camera preview and runs marker detection on each delivered frame. The constructor
 * registers the view as Cassandra's frame callback and as its own surface listener, and the
 * surface callbacks attach and detach the preview output. onFrameReceived first rebuilds the
 * preview transform, imageToView and mirrorMatrix whenever the view size, image size, orientation
 * or camera side changes. Then, when a license is available and detection is on, it opens a
 * DeTrack session, turns detections into Bleam tags through retrieveTags, hands them to the
 * listeners and releases the session.
 */
package com.jalrilio.mdk;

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
import com.jalrilio.mdk.cassandra.camera.FrameCallback;
import com.jalrilio.mdk.cassandra.configurator.orientation.AutomaticOrientationConfigurator;
import com.jalrilio.mdk.cassandra.configurator.resolution.ResolutionConfigurator;
import com.jalrilio.mdk.detrack.DeTrack;
import com.jalrilio.mdk.license.LicenseProvider;
import com.jalrilio.mdk.tag.Bleam;
import com.jalrilio.mdk.tag.Tag;

import java.util.LinkedList;

public class JalrilioScannerView extends TextureView implements TextureView.SurfaceTextureListener, FrameCallback {

	public static final Logger LOGGER = Adele.getLogger("ub-scanner-view");

	/**
	 * Geometry seen at the last recompute. The int fields start at 0, so the first frame that
	 * arrives after layout always triggers a recompute.
	 */
	public CameraSide curSide;
	public int curImageHeight;
	public int curImageWidth;
	public int curOrientation;
	public int curViewHeight;
	public int curViewWidth;
	/**
	 * License string cached across frames, refetched only when it is null or when the provider
	 * reports a change.
	 */
	public String curLicense;
	public ImageProcessedListener imageProcessedListener;
	public ImageProcessedWithRawDataListener imageProcessedWithRawDataListener;
	/**
	 * Guards both listener fields and is held while the listeners run, so a setter waits until a
	 * running callback returns.
	 */
	public final Object imageProcessedListenerLock = new Object();
	/**
	 * Maps bleam coordinates into view coordinates; onFrameReceived rebuilds it and retrieveTags
	 * reads it.
	 */
	public final Matrix imageToView = new Matrix();
	/**
	 * Identity for the back camera and an x-negation for the front camera; retrieveTags applies it
	 * to the homography's input.
	 */
	public final Matrix mirrorMatrix;

	public JalrilioScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Both matrices start as identity, so retrieveTags has a defined mapping before any
		// geometry recompute.
		imageToView.setValues(new float[]{1.f, 0.f, 0.f, 0.f, 1.f, 0.f, 0.f, 0.f, 1.f});
		mirrorMatrix = new Matrix();
		mirrorMatrix.setValues(new float[]{1.f, 0.f, 0.f, 0.f, 1.f, 0.f, 0.f, 0.f, 1.f});

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Cassandra is initialized by the JalrilioScanner constructor, and the orientation is
		// tracked automatically through the window manager.
		Cassandra.getCamera().setDisplayOrientation(new AutomaticOrientationConfigurator(wm));
		Cassandra.getCamera().setFrameCallback(this);

		setSurfaceTextureListener(this);
	}

	@Override
	public void onFrameReceived(final byte[] data, int imageWidth, int imageHeight, int format) {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Before layout the view size is zero; the cached geometry is then kept, but detection
		// below still runs.
		if (viewWidth > 0 && viewHeight > 0) {
			int orientation = Cassandra.getCamera().getDisplayOrientation();
			CameraSide side = Cassandra.getCamera().getSide();
			// Matrix work happens only when one of these six inputs differs from its cached value.
			if (viewWidth != curViewWidth
				|| viewHeight != curViewHeight
				|| imageWidth != curImageWidth
				|| imageHeight != curImageHeight
				|| orientation != curOrientation
				|| side != curSide) {
				curViewWidth = viewWidth;
				curViewHeight = viewHeight;
				curImageWidth = imageWidth;
				curImageHeight = imageHeight;
				curOrientation = orientation;
				curSide = side;
				LOGGER.i("curOrientation=%d", curOrientation);
				int displayImageHeight;
				int displayImageWidth;
				// At 0 or 180 the image's sides are swapped for display: a 1280x720 image gives
				// displayImageHeight 1280 and displayImageWidth 720.
				if (curOrientation == 0 || curOrientation == 180) {
					displayImageHeight = curImageWidth;
					displayImageWidth = curImageHeight;
				}
				else {
					displayImageHeight = curImageHeight;
					displayImageWidth = curImageWidth;
				}
				final Matrix matrix = new Matrix();
				// size of the preview content once stretched to keep the image aspect ratio
				float contentWidth;
				float contentHeight;
				// Example: a 1080x1920 view with the sizes above gives 1080*720 = 777600 <
				// 1920*1280 = 2457600, so contentHeight = 1920 and contentWidth = 1280*1920/720 ≈
				// 3413.3, and the x scale is about 3.16 around the view centre (540, 960).
				if (curViewWidth * displayImageWidth < curViewHeight * displayImageHeight) {
					// LARGER
					contentHeight = curViewHeight;
					contentWidth = (float) (displayImageHeight * curViewHeight) / displayImageWidth;
					matrix.setScale(contentWidth / curViewWidth, 1f, curViewWidth / 2f, contentHeight / 2f);
					LOGGER.i("LARGER - contentWidth=%f - viewWidth=%d", contentWidth, curViewWidth);
				}
				else {
					// TALLER
					contentWidth = curViewWidth;
					// Otherwise the width fills the view, contentHeight becomes
					// viewWidth*displayImageWidth/displayImageHeight, and the scale is applied
					// vertically about the centre.
					contentHeight = (float) (curViewWidth * displayImageWidth) / displayImageHeight;
					matrix.setScale(1f, contentHeight / curViewHeight, contentWidth / 2f, curViewHeight / 2f);
					LOGGER.i("TALLER - contentHeight=%f - viewHeight=%d", contentHeight, curViewHeight);
				}
				// setTransform is queued with post, so it runs on the view's UI thread whichever
				// thread delivers frames.
				post(new Runnable() {
					@Override
					public void run() {
						setTransform(matrix);
					}
				});

				CameraSide cameraSide = Cassandra.getCamera().getSide();
				// The aligner rotates or flips unit-square coordinates into the display
				// orientation; for example, at 90 with the back camera (x, y) becomes (1 - y, x).
				Matrix aligner = new Matrix();
				if (curOrientation == 90) {
					if (cameraSide == CameraSide.BACK) {
						aligner.setValues(new float[]{0f, -1f, 1f, 1f, 0f, 0f, 0f, 0f, 1f});
					}
					else {
						aligner.setValues(new float[]{0f, -1f, 1f, -1f, 0f, 1f, 0f, 0f, 1f});
					}
				}
				else if (curOrientation == 180) {
					if (cameraSide == CameraSide.BACK) {
						aligner.setValues(new float[]{-1f, 0f, 1f, 0f, -1f, 1f, 0f, 0f, 1f});
					}
					else {
						aligner.setValues(new float[]{1f, 0f, 0f, 0f, -1f, 1f, 0f, 0f, 1f});
					}
				}
				else if (curOrientation == 270) {
					if (cameraSide == CameraSide.BACK) {
						aligner.setValues(new float[]{0f, 1f, 0f, -1f, 0f, 1f, 0f, 0f, 1f});
					}
					else {
						aligner.setValues(new float[]{0f, 1f, 0f, 1f, 0f, 0f, 0f, 0f, 1f});
					}
				}
				else {
					// Any other orientation value, including 0, lands here; with the front camera
					// (x, y) becomes (1 - x, y).
					if (cameraSide == CameraSide.BACK) {
						aligner.setValues(new float[]{1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f});
					}
					else {
						aligner.setValues(new float[]{-1f, 0f, 1f, 0f, 1f, 0f, 0f, 0f, 1f});
					}
				}
				LOGGER.i("aligner=%s", aligner);
				float displayWidth = curViewWidth;
				float displayHeight = curViewHeight;
				// Scales by content size over view size and shifts so the centre stays fixed. With
				// contentWidth 3413.3 and a width of 1080, x' = 3.16x - 1.08, so 0.5 stays at 0.5
				// while the edges 0 and 1 fall outside the 0 to 1 range.
				imageToView.setValues(new float[]{contentWidth / displayWidth, 0f, -(contentWidth - displayWidth) / (displayWidth * 2f), 0f, contentHeight / displayHeight, -(contentHeight - displayHeight) / (displayHeight * 2f), 0f, 0f, 1f});
				LOGGER.i("imageToView=%s", imageToView);
				// preConcat applies the aligner to a point before the scale and shift.
				imageToView.preConcat(aligner);
				LOGGER.i("imageToView'=%s", imageToView);

				if (cameraSide == CameraSide.BACK) {
					mirrorMatrix.setValues(new float[]{1.f, 0.f, 0.f, 0.f, 1.f, 0.f, 0.f, 0.f, 1.f});
				}
				else {
					mirrorMatrix.setValues(new float[]{-1.f, 0.f, 0.f, 0.f, 1.f, 0.f, 0.f, 0.f, 1.f});
				}
			}
		}

		// getInstance throws if JalrilioScanner was never initialized. Without a provider no
		// license is fetched and detection is skipped.
		LicenseProvider licenseProvider = JalrilioScanner.getInstance().getLicenseProvider();
		boolean valid = false;
		if (licenseProvider != null) {
			if (curLicense == null || licenseProvider.hasChanged()) {
				curLicense = licenseProvider.provide();
			}
			valid = curLicense != null;
		}
		if (valid && JalrilioScanner.getInstance().isDetectionEnabled()) {
			// A session is created per frame with this frame's size, the cached license and the
			// shared options; only code 0 proceeds, and that path releases the session after the
			// listeners have run.
			int code = DeTrack.createSession(imageWidth, imageHeight, getContext().getApplicationContext(), curLicense, JalrilioScanner.getInstance().getDeTrackOptions());
			if (code == 0) {
				// preprocess must precede detectAndTrack, and both must precede retrieveTags,
				// which reads the detection results.
				DeTrack.preprocess(data, format);
				DeTrack.detectAndTrack();
				final LinkedList<Tag> tags = retrieveTags();
				// A separate list is built for the raw-data listener, so the two listeners never
				// share list or Bleam instances. If that listener is set only after this check,
				// the call inside the lock builds the list instead.
				final LinkedList<Tag> rawTags = imageProcessedWithRawDataListener != null ? retrieveTags() : null;
				if (tags.size() > 0) {
					synchronized (JalrilioScanner.getInstance()) {
						JalrilioScanner.getInstance().getScanListener();
					}
				}
				// Callbacks run on the frame-delivery thread while this lock is held, and the raw
				// listener receives the frame's byte array itself.
				synchronized (imageProcessedListenerLock) {
					if (imageProcessedListener != null) {
						imageProcessedListener.onImageProcessed(tags);
					}
					if (imageProcessedWithRawDataListener != null) {
						imageProcessedWithRawDataListener.onImageProcessedWithRawData(rawTags != null ? rawTags : retrieveTags(), data, imageWidth, imageHeight);
					}
				}
				DeTrack.releaseSession();
			}
			else {
				// Any nonzero code turns detection off for the shared scanner, so later frames
				// skip it until enableDetection is called.
				JalrilioScanner.getInstance().disableDetection();
				LOGGER.e("error init - code=%d", code);
			}
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		LOGGER.i("onSurfaceTextureAvailable - textureView=%s - surfaceTexture=%s", this, surfaceTexture);
		// The view serves as the camera's preview output for as long as its surface exists.
		Cassandra.getCamera().setPreviewOutput(this, surfaceTexture);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		LOGGER.i("onSurfaceTextureDestroyed - textureView=%s - surfaceTexture=%s", this, surfaceTexture);
		Cassandra.getCamera().setPreviewOutput(this, null);
		// Returning true lets TextureView release the SurfaceTexture, since nothing more is drawn
		// into it.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		LOGGER.i("onSurfaceTextureSizeChanged - surface=%s", surfaceTexture);
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * Prepares the camera for this view and registers the frame callback again, as the constructor
	 * does.
	 */
	public void prepare() {
		Cassandra.getCamera().prepare(this);
		Cassandra.getCamera().setFrameCallback(this);
	}

	/**
	 * Reads the current DeTrack session's results, so it only works between detectAndTrack and
	 * releaseSession. It returns an empty list when the bleam count is zero or negative.
	 */
	public final LinkedList<Tag> retrieveTags() {
		LinkedList<Tag> tags = new LinkedList<Tag>();
		int bleamCount = DeTrack.getNumberOfBleams();
		if (bleamCount > 0) {
			for (int i = 0; i < bleamCount; ++i) {
				int id = DeTrack.getBleamId(i);
				String ubcode = DeTrack.getBleamUbcode(id);
				// image homography
				double[] imageHomography = new double[9];
				DeTrack.getBleamHomography(id, imageHomography);
				// view homography
				final Matrix viewHomographyMatrix = new Matrix();
				// android.graphics.Matrix stores nine floats in row-major order, so the homography
				// loses double precision in this copy.
				float[] array9 = new float[9];
				for (int k = 0; k < 9; ++k) {
					array9[k] = (float) imageHomography[k];
				}
				viewHomographyMatrix.setValues(array9);
				// A point p maps to imageToView(H(mirror(p))): preConcat puts the mirror before H,
				// and postConcat puts imageToView after it.
				viewHomographyMatrix.preConcat(mirrorMatrix);
				viewHomographyMatrix.postConcat(imageToView);
				float[] viewValues = new float[9];
				viewHomographyMatrix.getValues(viewValues);
				double[] viewHomography = new double[9];
				for (int k = 0; k < 9; ++k) {
					viewHomography[k] = viewValues[k];
				}
				// Each Bleam keeps both the original double homography and the view homography.
				tags.add(new Bleam(id, ubcode, imageHomography, viewHomography));
			}
		}
		return tags;
	}

	/**
	 * Uses the same lock as the dispatch, so a listener is never swapped during a callback.
	 */
	public void setImageProcessedListener(ImageProcessedListener listener) {
		synchronized (imageProcessedListenerLock) {
			imageProcessedListener = listener;
		}
	}

	public void setImageProcessedWithRawDataListener(ImageProcessedWithRawDataListener listener) {
		synchronized (imageProcessedListenerLock) {
			imageProcessedWithRawDataListener = listener;
		}
	}

	/**
	 * These setters and terminate delegate to the Cassandra camera, passing this view as the
	 * target.
	 */
	public void setPictureResolution(ResolutionConfigurator configurator) {
		Cassandra.getCamera().setPictureResolution(this, configurator);
	}

	public void setResolution(ResolutionConfigurator configurator) {
		Cassandra.getCamera().setResolution(this, configurator);
	}

	public void setSide(CameraSide side) {
		Cassandra.getCamera().setSide(this, side);
	}

	public void terminate() {
		Cassandra.getCamera().terminate(this);
	}

	@Override
	public String toString() {
		// Hex identity hash, which identifies the view in the surface log lines.
		return Integer.toHexString(System.identityHashCode(this));
	}
}
