/*
 * Stand-in, tests only: Robolectric shadows for Google Play services' vision barcode detector
 * (com.google.android.gms.vision.barcode.BarcodeDetector and its Builder), whose detection module
 * can't run here. The detector is operational and hands each frame (its bitmap, or else its
 * grayscale plane) to ZXing, keeping to the formats the builder was given (0: all).
 */
package nativestubs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

public class VisionShadows {

    private static final BarcodeFormat[] ZXING = {
            BarcodeFormat.AZTEC, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
            BarcodeFormat.ITF, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E};
    private static final int[] VISION = {
            Barcode.AZTEC, Barcode.CODABAR, Barcode.CODE_39, Barcode.CODE_93,
            Barcode.CODE_128, Barcode.DATA_MATRIX, Barcode.EAN_8, Barcode.EAN_13,
            Barcode.ITF, Barcode.PDF417, Barcode.QR_CODE, Barcode.UPC_A, Barcode.UPC_E};

    @Implements(BarcodeDetector.Builder.class)
    public static class ShadowBarcodeDetectorBuilder {

        @RealObject
        private BarcodeDetector.Builder realBuilder;
        private int formats;

        @Implementation
        protected BarcodeDetector.Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return realBuilder;
        }

        @Implementation
        protected BarcodeDetector build() {
            BarcodeDetector detector = reflector(BuilderReflector.class, realBuilder).build();
            ((ShadowBarcodeDetector) Shadow.extract(detector)).formats = formats;
            return detector;
        }
    }

    @ForType(BarcodeDetector.Builder.class)
    interface BuilderReflector {
        @Direct
        BarcodeDetector build();
    }

    @Implements(BarcodeDetector.class)
    public static class ShadowBarcodeDetector {

        private int formats;

        @Implementation
        protected boolean isOperational() {
            // Always true here. The library reports false until its detection dependencies have
            // been downloaded and are ready on the device.
            return true;
        }

        @Implementation
        protected SparseArray<Barcode> detect(Frame frame) {
            if (frame == null) {
                throw new IllegalArgumentException("No frame supplied.");
            }
            List<BarcodeFormat> wanted = new ArrayList<>();
            for (int i = 0; i < ZXING.length; i++) {
                if (formats == 0 || (formats & VISION[i]) != 0) {
                    wanted.add(ZXING[i]);
                }
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
            hints.put(DecodeHintType.TRY_HARDER, true);
            SparseArray<Barcode> found = new SparseArray<>();
            try {
                Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                        .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source(frame))), hints);
                for (int i = 0; i < results.length; i++) {
                    found.append(i, barcode(results[i]));
                }
            } catch (NotFoundException e) {
                // Nothing in this frame.
            }
            return found;
        }
    }

    private static LuminanceSource source(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            return new RGBLuminanceSource(w, h, pixels);
        }
        int w = frame.getMetadata().getWidth();
        int h = frame.getMetadata().getHeight();
        byte[] luminance = new byte[w * h];
        ByteBuffer data = frame.getGrayscaleImageData().duplicate();
        data.rewind();
        data.get(luminance);
        return new PlanarYUVLuminanceSource(luminance, w, h, 0, 0, w, h, false);
    }

    private static Barcode barcode(Result result) {
        Barcode barcode = new Barcode();
        barcode.rawValue = result.getText();
        barcode.displayValue = result.getText();
        barcode.rawBytes = result.getRawBytes();
        // Every result is marked as plain text. The library sets valueFormat from the content,
        // such as URL or contact info, and fills the matching typed field.
        barcode.valueFormat = Barcode.TEXT;
        for (int i = 0; i < ZXING.length; i++) {
            if (ZXING[i] == result.getBarcodeFormat()) {
                barcode.format = VISION[i];
            }
        }
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            return barcode;
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        int l = (int) left, t = (int) top, r = (int) right, b = (int) bottom;
        // This is an upright box around ZXing's result points, ordered top-left, top-right,
        // bottom-right, bottom-left. The library gives the code's own four corners, which follow
        // its rotation. ZXing's points for a QR code are finder-pattern centres, not corners.
        barcode.cornerPoints = new Point[] {new Point(l, t), new Point(r, t), new Point(r, b), new Point(l, b)};
        return barcode;
    }
}
