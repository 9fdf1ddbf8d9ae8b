/*
 * Decodes barcodes from camera frames, either raw NV21 preview frames or JPEG pictures, and
 * reports the first decoded result to a listener. Each accepted frame is handed to its own worker
 * thread, and at most one worker per frame kind runs at a time, because a volatile flag is cleared
 * when a worker starts and set again when it ends. Workers crop a central band, try a plain ZXing
 * decode, optionally fall back to the DeTrack unwarp-and-binarize path, then try the other
 * orientation. Both worker kinds share one MultiFormatReader guarded by its own monitor, and the
 * active flag limits delivery to one result, after which no new frames are accepted.
 */
package com.jalrilio.openbleam.willow.tasks.BarcodeScanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalrilio.mdk.detrack.DeTrack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BarcodeProcessor {

    /**
     * Fraction of a frame dimension kept as the central band's thickness; on a 640x480 preview the
     * vertical band is 160 pixels wide and the horizontal band 120 pixels tall.
     */
    private static final double FACTOR = 0.25;

    private final TagListener tagListener;
    private final boolean advancedPreprocessing;
    /**
     * Shared by both worker kinds; every decode locks on it because the reader carries state
     * between decodeWithState and reset.
     */
    private final MultiFormatReader reader;
    /**
     * Monitor for the check-then-clear of active when a worker delivers a result, so two workers
     * finishing together cannot both call the listener.
     */
    private final Object activeLock = new Object();

    /**
     * Cleared when a worker starts and set again at the end of its run, so frames arriving
     * meanwhile are dropped rather than queued.
     */
    private volatile boolean rawAvailable;
    private volatile boolean pictureAvailable;
    /**
     * Goes false after the first delivered result; from then on neither process method starts a
     * worker.
     */
    private boolean active;

    BarcodeProcessor(TagListener listener, List<BarcodeFormat> formats, boolean advancedUsed) {
        tagListener = listener;
        advancedPreprocessing = advancedUsed;
        reader = new MultiFormatReader();

        Map<DecodeHintType, Object> hints = new HashMap<>();
        // Restricts the reader to the configured formats, and TRY_HARDER makes ZXing spend more
        // time searching each image.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, true);
        reader.setHints(hints);

        rawAvailable = true;
        pictureAvailable = true;
        active = true;
    }

    /**
     * The array is kept by the worker thread and read later without being copied.
     */
    synchronized void processNv21(byte[] image, int imageWidth, int imageHeight) {
        if (rawAvailable && active) {
            rawAvailable = false;
            new Nv21DecoderThread(image, imageWidth, imageHeight).start();
        }
    }

    /**
     * Same gating as processNv21 but with its own flag, so one NV21 worker and one JPEG worker can
     * run at the same time.
     */
    synchronized void processJpeg(byte[] jpegData) {
        if (pictureAvailable && active) {
            pictureAvailable = false;
            new JpegDecoderThread(jpegData).start();
        }
    }

    /**
     * Treats raw as a luminance plane of width by height bytes, binarizes it with HybridBinarizer
     * and returns the decoded result, or null when nothing is found; ZXing signals "not found" by
     * throwing, which lands in the catch and is logged.
     */
    private Result processImage(byte[] raw, int width, int height) {
        PlanarYUVLuminanceSource source = buildLuminanceSource(raw, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result = null;
        synchronized (reader) {
            try {
                result = reader.decodeWithState(bitmap);
            } catch (Exception e) {
                Log.e("willow", e.getMessage(), e);
            } finally {
                // Reset runs even after a failure so the next decode, possibly from the other
                // worker, starts from a clean reader state.
                reader.reset();
            }
        }
        return result;
    }

    /**
     * Uses the whole buffer as the crop, offset 0,0 at full size, without mirroring; returns null
     * and logs if the dimensions do not fit the data.
     */
    private PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = null;
        try {
            source = new PlanarYUVLuminanceSource(data,
                    width, height,
                    0, 0,
                    width, height,
                    false);
        } catch (Exception e) {
            Log.w("willow", "problem making source - " + e.getMessage(), e);
        }
        return source;
    }

    /**
     * Fallback path: DeTrack unwarps the band into a 64x64 float buffer, then each binarizer level
     * is tried in turn. The 4096 binarized bytes are passed to processImage as one row 4096 pixels
     * wide and 1 pixel high.
     */
    private Result advancedProcessImage(byte[] raw, int width, int height) {
        int unwrappedImageWidth = 64;
        int unwrappedImageHeight = 64;
        float[] unwrappedImage = new float[unwrappedImageWidth * unwrappedImageHeight];
        byte[] binarizedImage = new byte[unwrappedImageWidth * unwrappedImageHeight];

        Result result = null;

        DeTrack.barcodeUnwarp(raw,
                width,
                height,
                unwrappedImage,
                unwrappedImageWidth * unwrappedImageHeight);

        // Levels are tried from 0 upward and the loop stops at the first decoded result;
        // binarizedImage is overwritten on each pass.
        for (int level = 0; level < DeTrack.barcodeGetBinarizerNLevels(); ++level) {
            DeTrack.barcodeBinarize(unwrappedImage,
                    64 * 64,
                    level,
                    binarizedImage);

            result = processImage(binarizedImage, 64 * 64, 1);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Worker for a preview frame; image is read as its luminance plane, which in NV21 is the first
     * width*height bytes.
     */
    private class Nv21DecoderThread extends Thread {

        private final byte[] image;
        private final int imageWidth;
        private final int imageHeight;

        Nv21DecoderThread(byte[] image, int imageWidth, int imageHeight) {
            this.image = image;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        @Override
        public void run() {
            if (reader != null) {
                Result result = null;
                /* We will read the central rectangle */

                byte[] cropped;
                int croppedWidth;
                int croppedHeight;

                /* First, we try to read a vertical central band...
                   ... central rectangle:
                       - output width = input height
                       - output height = 25% of the input width
                       - input upper-left and lower-right points are:
                         [w*(1-FACTOR)/2, 0] and [w*(1+FACTOR)/2, h]
                 */
                croppedHeight = imageHeight;
                // Worked example for 640x480: croppedWidth = floor(0.25*640) = 160 and xStart =
                // (640-160)/2 = 240, so columns 240 to 399 are kept.
                croppedWidth = (int) Math.floor(FACTOR * imageWidth);
                cropped = new byte[croppedWidth * croppedHeight];

                /* ... Need to transpose, so that the band
                   becomes horizontal */
                int xStart = (imageWidth - croppedWidth) / 2;
                // Transposes while copying: source column x+xStart becomes destination row x, so
                // the result is croppedHeight wide and croppedWidth tall, 480x160 in the example,
                // which is why processImage below gets the height first.
                for (int x = 0; x < croppedWidth; ++x) {
                    for (int y = 0; y < croppedHeight; ++y) {
                        int src = y * imageWidth + (x + xStart);
                        int dst = x * croppedHeight + y;
                        cropped[dst] = image[src];
                    }
                }

                result = processImage(cropped, croppedHeight, croppedWidth);

                // The advanced fallback runs only when the plain decode failed and the option is
                // on; the same pattern follows every later attempt.
                if (result == null && advancedPreprocessing) {
                    result = advancedProcessImage(cropped, croppedHeight, croppedWidth);
                }

                if (result == null) {
                    /* Now, we try a horizontal central band...
                       ... central rectangle:
                           - output width = same as input width
                           - output height = 25% of the input height
                           - upper-left and lower-right points are:
                       [0, h*(1-FACTOR)/2] and [w, h*(1+FACTOR)/2]
                    */
                    croppedWidth = imageWidth;
                    croppedHeight = (int) Math.floor(FACTOR * imageHeight);
                    cropped = new byte[croppedWidth * croppedHeight];

                    int yStart = (imageHeight - croppedHeight) / 2;
                    // Rows of the luminance plane are contiguous, so a full-width band is one
                    // block copy; for 640x480, croppedHeight = 120 and yStart = 180, so 76800
                    // bytes are copied from offset 115200.
                    System.arraycopy(image, croppedWidth * yStart, cropped, 0, cropped.length);

                    result = processImage(cropped, croppedWidth, croppedHeight);

                    if (result == null && advancedPreprocessing) {
                        result = advancedProcessImage(cropped, croppedWidth, croppedHeight);
                    }

                }

                if (result != null && tagListener != null) {
                    // The lock and the recheck of active give a single delivery; a result found
                    // after another worker already delivered is discarded.
                    synchronized (activeLock) {
                        if (active) {
                            active = false;
                            tagListener.onTagRead(result);
                        }
                    }
                }
            }

            // Runs whether or not a barcode was found, reopening processNv21 for the next frame.
            rawAvailable = true;
        }
    }

    /**
     * Worker for a full picture: decodes only a central band with BitmapRegionDecoder, converts it
     * to luminance and tries four variants in order, horizontal band, that band rotated 90
     * degrees, vertical band, and that band rotated.
     */
    private class JpegDecoderThread extends Thread {

        private final byte[] jpegData;

        private JpegDecoderThread(byte[] jpegData) {
            this.jpegData = jpegData;
        }

        @Override
        public void run() {

            byte[] data;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            int pictureWidth = options.outWidth;
            int pictureHeight = options.outHeight;
            Result result = null;

            try {
                BitmapRegionDecoder decoder = BitmapRegionDecoder
                        .newInstance(jpegData, 0, jpegData.length, false);

                /* First we crop a horizontal central band of the picture
                   - c = 25% of the smaller picture dimension
                   - output width = picture width
                   - output height = c
                   - upper-left and lower-right are (respectively)
                       [0, (h-c)/2] and [w, (h+c)/2]
                */
                int cropDimension = (int) Math.floor(FACTOR * Math.min(pictureHeight, pictureWidth));
                // Worked example for 4000x3000: cropDimension = floor(0.25*3000) = 750, so this
                // region is (0, 1125, 4000, 1875), a 4000x750 band.
                Bitmap bitmap = decoder.decodeRegion(new Rect(0,
                                (pictureHeight - cropDimension) / 2,
                                pictureWidth,
                                (pictureHeight + cropDimension) / 2),
                        null);

                data = RGBBitmapToLuminance(bitmap);
                result = processImage(data, bitmap.getWidth(), bitmap.getHeight());

                if (result == null && advancedPreprocessing) {
                    result = advancedProcessImage(data, bitmap.getWidth(), bitmap.getHeight());
                }

                if (result == null) {
                    // Rotating by 90 degrees swaps the band's width and height, giving the decoder
                    // the same pixels read along the other axis.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            matrix, true);

                    data = RGBBitmapToLuminance(bitmap);
                    result = processImage(data, bitmap.getWidth(), bitmap.getHeight());
                    if (result == null && advancedPreprocessing) {
                        result = advancedProcessImage(data, bitmap.getWidth(), bitmap.getHeight());
                    }
                }

                // The vertical band uses the same thickness; in the 4000x3000 example the region
                // is (1625, 0, 2375, 3000), 750x3000.
                if (result == null) {
                    /* Second we crop a vertical central band:
                       - The crop output dimensions are swapped
                       - The upper-left and lower-right are (respectively)
                        [(w-c)/2, 0] and [(w+c)/2, h]
                     */

                    bitmap = decoder.decodeRegion(new Rect((pictureWidth - cropDimension) / 2,
                                    0,
                                    (pictureWidth + cropDimension) / 2,
                                    pictureHeight),
                            null);

                    data = RGBBitmapToLuminance(bitmap);
                    result = processImage(data, bitmap.getWidth(), bitmap.getHeight());

                    if (result == null && advancedPreprocessing) {
                        result = advancedProcessImage(data, bitmap.getWidth(), bitmap.getHeight());
                    }

                    if (result == null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(),
                                bitmap.getHeight(),
                                matrix, true);

                        data = RGBBitmapToLuminance(bitmap);
                        result = processImage(data, bitmap.getWidth(), bitmap.getHeight());
                        if (result == null && advancedPreprocessing) {
                            result = advancedProcessImage(data, bitmap.getWidth(), bitmap.getHeight());
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a region decoder that cannot be created, ends the
                // remaining attempts for this picture; the flag below is still reset.
                Log.e("willow", e.getMessage(), e);
            }

            if (result != null && tagListener != null) {
                synchronized (activeLock) {
                    if (active) {
                        active = false;
                        tagListener.onTagRead(result);
                    }
                }
            }
            pictureAvailable = true;
        }

        /**
         * Builds one luminance byte per pixel in row-major order as (r + 2g + b) / 4, ignoring
         * alpha; e.g. r=200, g=100, b=40 gives (200+200+40)/4 = 110. Values above 127 wrap to
         * negative bytes, which ZXing reads back as unsigned.
         */
        private byte[] RGBBitmapToLuminance(Bitmap bitmap) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            byte[] lumin = new byte[w * h];

            for (int i = 0; i < pixels.length; ++i) {
                int p = pixels[i];
                int r = (p >> 16) & 0xFF;
                int g = (p >> 8) & 0xFF;
                int b = p & 0xFF;
                lumin[i] = (byte) ((r + 2 * g + b) / 4);
            }

            return lumin;
        }
    }
}
