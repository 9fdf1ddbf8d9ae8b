/*
 * Stand-in, tests only: a Robolectric shadow for the natives of the "detrack" library (libdetrack)
 * that the app calls through com.jalrilio.mdk.detrack.DeTrack. No licence key exists, so every
 * licence-gated call refuses the way the code expects a refusal (28, ERR_INVALID_SDK_KEYS) and no
 * session ever opens. The licence-free image helpers do plain work.
 */
package nativestubs;

import android.graphics.Bitmap;

import com.jalrilio.mdk.detrack.DeTrack;
import com.jalrilio.mdk.detrack.DeTrackOptions;
import com.jalrilio.mdk.detrack.sniper.SniperResults;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(DeTrack.class)
public class ShadowDeTrack {

    private static final int REFUSED = DeTrack.ERR_INVALID_SDK_KEYS;
    private static final int BINARIZER_LEVELS = 3;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int createSession(int width, int height, String packageName, String licenseKey, DeTrackOptions options) {
        return REFUSED;
    }

    @Implementation
    protected static int processBitmap(String packageName, String licenseKey, Bitmap bitmap, SniperResults results) {
        return REFUSED;
    }

    @Implementation
    protected static int readMano(byte[] nv21, int width, int height, String packageName, String license, String config,
            int[] nrds, byte[] ubcode, float[] angle, float[] error, int[] debugBmp, int mode) {
        return REFUSED;
    }

    // No session is ever open, so the session calls find nothing.
    @Implementation
    protected static int preprocess(byte[] image, int stride) {
        return REFUSED;
    }

    @Implementation
    protected static int detectAndTrack() {
        return 0;
    }

    @Implementation
    protected static int getNumberOfBleams() {
        return 0;
    }

    @Implementation
    protected static int getBleamId(int index) {
        return -1;
    }

    @Implementation
    protected static String getBleamUbcode(int bleamId) {
        return null;
    }

    @Implementation
    protected static int getBleamHomography(int bleamId, double[] homg) {
        return REFUSED;
    }

    @Implementation
    protected static int releaseSession() {
        return 0;
    }

    /** NV21 (Y plane, then interleaved V and U at half resolution) to ARGB pixels, BT.601. */
    @Implementation
    protected static void nv21ToAbgr(byte[] yuv, int w, int h, Bitmap frame) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int uv = w * h + (y >> 1) * w + (x & ~1);
                double l = 1.164 * Math.max(0, (yuv[y * w + x] & 0xff) - 16);
                int v = uv + 1 < yuv.length ? (yuv[uv] & 0xff) - 128 : 0;
                int u = uv + 1 < yuv.length ? (yuv[uv + 1] & 0xff) - 128 : 0;
                pixels[y * w + x] = 0xff000000 | clamp(l + 1.596 * v) << 16
                        | clamp(l - 0.813 * v - 0.391 * u) << 8 | clamp(l + 2.018 * u);
            }
        }
        frame.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** The element-wise mean of the homographies, each first scaled so that its last value is 1. */
    @Implementation
    protected static void averageHomogs(double[] stack, int size, double[] out) {
        Arrays.fill(out, 0, 9, 0);
        for (int k = 0; k < size; k++) {
            double scale = stack[k * 9 + 8] != 0 ? stack[k * 9 + 8] : 1;
            for (int i = 0; i < 9; i++) {
                out[i] += stack[k * 9 + i] / scale / size;
            }
        }
    }

    /**
     * The app passes a homography from the tag's footprint to normalised image coordinates, and the
     * colour as alpha, red, green, blue. This paints the image of the ring between the footprint's
     * unit circle and the circle of radius gradient, its alpha fading outwards.
     */
    @Implementation
    protected static void colorEllipse(double[] m, Bitmap bitmap, double gradient, int a, int r, int g, int b) {
        double[] inv = {
                m[4] * m[8] - m[5] * m[7], m[2] * m[7] - m[1] * m[8], m[1] * m[5] - m[2] * m[4],
                m[5] * m[6] - m[3] * m[8], m[0] * m[8] - m[2] * m[6], m[2] * m[3] - m[0] * m[5],
                m[3] * m[7] - m[4] * m[6], m[1] * m[6] - m[0] * m[7], m[0] * m[4] - m[1] * m[3]};
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double u = (x + 0.5) / w;
                double v = (y + 0.5) / h;
                double z = Math.abs(inv[6] * u + inv[7] * v + inv[8]);
                double rho = Math.hypot(inv[0] * u + inv[1] * v + inv[2], inv[3] * u + inv[4] * v + inv[5]) / z;
                if (!(rho >= 1 && rho <= gradient)) {
                    continue;
                }
                double alpha = a / 255.0 * (gradient > 1 ? (gradient - rho) / (gradient - 1) : 1);
                int p = pixels[y * w + x];
                pixels[y * w + x] = p & 0xff000000
                        | clamp(((p >> 16) & 0xff) * (1 - alpha) + r * alpha) << 16
                        | clamp(((p >> 8) & 0xff) * (1 - alpha) + g * alpha) << 8
                        | clamp((p & 0xff) * (1 - alpha) + b * alpha);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * The app passes the gray image with its width and height and a float image of size pixels to
     * fill, and no corners: the whole image is resampled onto that square.
     */
    @Implementation
    protected static void barcodeUnwarp(byte[] gray, int width, int height, float[] out, int size) {
        int side = (int) Math.sqrt(size);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                out[y * side + x] = gray[(y * height / side) * width + x * width / side] & 0xff;
            }
        }
    }

    @Implementation
    protected static int barcodeGetBinarizerNLevels() {
        return BINARIZER_LEVELS;
    }

    /** Level k thresholds at (k+1)/(levels+1) of the way from the darkest to the brightest pixel. */
    @Implementation
    protected static void barcodeBinarize(float[] gray, int size, int level, byte[] out) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            min = Math.min(min, gray[i]);
            max = Math.max(max, gray[i]);
        }
        float threshold = min + (max - min) * (level + 1) / (BINARIZER_LEVELS + 1);
        for (int i = 0; i < size; i++) {
            out[i] = gray[i] < threshold ? 0 : (byte) 255;
        }
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
