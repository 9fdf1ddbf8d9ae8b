/*
 * Stand-in for net.steamcrafted.materialiconlib.MaterialDrawableBuilder of the Material icon
 * library (not served). The library draws icons from its icon font; this stand-in, which has no
 * such font, draws an icon as the first letter of its name in the icon's colour and size.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class MaterialDrawableBuilder {

    /** Names of the icons a workflow configuration may give. */
    public enum IconValue {
        ACCOUNT,
        ALERT,
        ARROW_LEFT,
        ARROW_RIGHT,
        BARCODE_SCAN,
        BELL,
        CALENDAR,
        CAMERA,
        CHECK,
        CLIPBOARD,
        CLOSE,
        COG,
        DELETE,
        DOWNLOAD,
        EMAIL,
        FILE_DOCUMENT,
        HISTORY,
        HOME,
        INFORMATION,
        MAGNIFY,
        MAP_MARKER,
        PENCIL,
        PHONE,
        PLUS,
        QRCODE,
        STAR,
        TAG,
        TRUCK,
        UPLOAD,
        WRENCH
    }

    private static final int DEFAULT_SIZE_DP = 24;

    private IconValue mIcon;
    private int mColor = Color.BLACK;
    private int mSizePx;

    private MaterialDrawableBuilder(Context context) {
        mSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                context.getResources().getDisplayMetrics());
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        mIcon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        mColor = color;
        return this;
    }

    public Drawable build() {
        return new LetterDrawable(mIcon.name().substring(0, 1), mColor, mSizePx);
    }

    private static class LetterDrawable extends Drawable {

        private final String mLetter;
        private final int mSizePx;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterDrawable(String letter, int color, int sizePx) {
            mLetter = letter;
            mSizePx = sizePx;
            mPaint.setColor(color);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            mPaint.setTextSize(Math.min(bounds.width(), bounds.height()) * 0.8f);
            float baseline = bounds.exactCenterY() - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mLetter, bounds.exactCenterX(), baseline, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return mSizePx;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSizePx;
        }
    }
}
