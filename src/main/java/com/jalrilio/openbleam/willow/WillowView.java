package com.jalrilio.openbleam.willow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * {@link View} displaying the {@link Workflow} execution.
 */
public class WillowView extends FrameLayout {

    public WillowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Replaces the content view of this {@link WillowView} by the one provided as argument.
     *
     * @param view
     *            Content {@link View} to be set
     * @param paddingPix
     *            Padding, in pixels, to be used for the new content
     */
    public void replaceContent(View view, int paddingPix) {
        // Posts even when already on the main thread, so the swap runs after the caller returns.
        // The same padding is applied on all four sides.
        Handler mainHandler = new Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                setPadding(paddingPix, paddingPix, paddingPix, paddingPix);
                addView(view);
            }
        });
    }

    /**
     * Replaces the content view of this {@link WillowView} by the one provided as argument.
     *
     * @param view
     *            Content {@link View} to be set
     */
    public void replaceContent(View view) {
        replaceContent(view, 0);
    }

    /**
     * Removes the content view of this {@link WillowView}.
     */
    public void clear() {
        // Runs immediately, unlike replaceContent. A replacement still pending in the queue can
        // put content back after this.
        removeAllViews();
    }

}
