/*
 * Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip of the
 * android-simple-tooltip library (not served): a popup beside an anchor view showing a text on a
 * coloured background, with an arrow pointing at the anchor. A tap on it or outside it dismisses
 * it. The popup puts nothing over the rest of the screen, as a transparent overlay shows nothing.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    private final View mAnchorView;
    private final int mGravity;
    private final PopupWindow mPopupWindow;
    private final View mContentView;
    private boolean mDismissed;

    private SimpleTooltip(Builder builder) {
        Context context = builder.context;
        mAnchorView = builder.anchorView;
        mGravity = builder.gravity;
        int padding = dp(context, 8);
        int arrowSize = dp(context, 10);

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(padding);
        textView.setBackground(background);

        ArrowView arrowView = new ArrowView(context, builder.arrowColor, mGravity);
        boolean horizontal = mGravity == Gravity.START || mGravity == Gravity.END
                || mGravity == Gravity.LEFT || mGravity == Gravity.RIGHT;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
        // The arrow sits on the side facing the anchor.
        if (mGravity == Gravity.TOP || mGravity == Gravity.START || mGravity == Gravity.LEFT) {
            layout.addView(textView);
            layout.addView(arrowView, arrowParams);
        } else {
            layout.addView(arrowView, arrowParams);
            layout.addView(textView);
        }
        mContentView = layout;

        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // Only the toast animation style is applied here. The library's animated tooltip instead
        // keeps moving back and forth along the side it sits on.
        if (builder.animated) {
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows the tooltip; callable from any thread, as it is posted to the anchor's thread. */
    public void show() {
        mAnchorView.post(new Runnable() {
            @Override
            public void run() {
                if (mDismissed || mAnchorView.getWindowToken() == null) {
                    return;
                }
                mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int width = mContentView.getMeasuredWidth();
                int height = mContentView.getMeasuredHeight();
                int[] location = new int[2];
                mAnchorView.getLocationInWindow(location);
                int x;
                int y;
                if (mGravity == Gravity.START || mGravity == Gravity.LEFT) {
                    x = location[0] - width;
                    y = location[1] + (mAnchorView.getHeight() - height) / 2;
                } else if (mGravity == Gravity.TOP) {
                    x = location[0] + (mAnchorView.getWidth() - width) / 2;
                    y = location[1] - height;
                } else if (mGravity == Gravity.BOTTOM) {
                    x = location[0] + (mAnchorView.getWidth() - width) / 2;
                    y = location[1] + mAnchorView.getHeight();
                } else {
                    x = location[0] + mAnchorView.getWidth();
                    y = location[1] + (mAnchorView.getHeight() - height) / 2;
                }
                mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, x, y);
            }
        });
    }

    public void dismiss() {
        mDismissed = true;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** A triangle pointing from the tooltip towards its anchor. */
    private static class ArrowView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mGravity;
        private final Path mPath = new Path();

        ArrowView(Context context, int color, int gravity) {
            super(context);
            mPaint.setColor(color);
            mGravity = gravity;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPath.reset();
            if (mGravity == Gravity.START || mGravity == Gravity.LEFT) {
                mPath.moveTo(0, 0);
                mPath.lineTo(w, h / 2);
                mPath.lineTo(0, h);
            } else if (mGravity == Gravity.TOP) {
                mPath.moveTo(0, 0);
                mPath.lineTo(w / 2, h);
                mPath.lineTo(w, 0);
            } else if (mGravity == Gravity.BOTTOM) {
                mPath.moveTo(0, h);
                mPath.lineTo(w / 2, 0);
                mPath.lineTo(w, h);
            } else {
                mPath.moveTo(w, 0);
                mPath.lineTo(0, h / 2);
                mPath.lineTo(w, h);
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }

    public static class Builder {

        private final Context context;
        private View anchorView;
        private CharSequence text;
        /**
         * Colours that are never set stay 0, which is fully transparent, because build() fills in
         * no defaults. The library takes unset colours from its own resources.
         */
        private int arrowColor;
        private int backgroundColor;
        private int textColor;
        private int gravity = Gravity.BOTTOM;
        private boolean animated;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * The flag is ignored and no overlay is ever drawn. The library can place an overlay over
         * the screen around the anchor, and this flag makes that overlay transparent.
         */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        /** @throws IllegalArgumentException when the context or the anchor view is missing */
        public SimpleTooltip build() {
            if (context == null) {
                throw new IllegalArgumentException("Context not specified.");
            }
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
