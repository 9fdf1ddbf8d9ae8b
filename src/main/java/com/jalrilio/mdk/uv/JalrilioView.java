/*
 * Stacks a scanner view under a full-size web cover view and drives both through a replaceable
 * state machine. Loader, default geometry and size ratio settings go straight to the cover once it
 * is ready. Before that, only the latest setting of each kind is kept as a runnable and replayed
 * when the cover reports ready, and the state machine is then reset. The setters and the replay
 * lock on the view itself, while swapping and resetting the state machine lock on a separate
 * object.
 */
package com.jalrilio.mdk.uv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalrilio.mdk.JalrilioScannerView;
import com.jalrilio.mdk.cover.CoverEventListener;
import com.jalrilio.mdk.cover.CoverViewListener;
import com.jalrilio.mdk.cover.CoverWebView;
import com.jalrilio.mdk.state.StateMachine;

public class JalrilioView extends RelativeLayout {

    /**
     * Guards only stateMachine; the pending runnables use the view's own monitor instead.
     */
    public final Object stateMachineLock = new Object();

    public final JalrilioScannerView scannerView;
    public final CoverWebView coverView;
    
    public StateMachine stateMachine;

    // Pending cover updates, run once the cover view becomes ready
    public Runnable loaderUpdateRunnable, coverDefaultGeometryUpdateRunnable, coverSizeRatioUpdateRunnable;
    
    public JalrilioView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // view
        scannerView = new JalrilioScannerView(context, attrs);
        // Added first so it is drawn below the cover view, which is added second over the same
        // area.
        addView(scannerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        coverView = new CoverWebView(context, attrs);
        addView(coverView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        coverView.setCoverViewListener(new CoverViewListener() {
            @Override
            public void onCoverViewReady() {
                // Holds the view's lock so a setter cannot store a new runnable between running a
                // pending one and clearing it.
                synchronized (JalrilioView.this) {
                    // Pending updates run once, in the order loader, geometry, then size ratio,
                    // and each is cleared so it never replays.
                    if (loaderUpdateRunnable != null) {
                        loaderUpdateRunnable.run();
                        loaderUpdateRunnable = null;
                    }

                    if (coverDefaultGeometryUpdateRunnable != null) {
                        coverDefaultGeometryUpdateRunnable.run();
                        coverDefaultGeometryUpdateRunnable = null;
                    }

                    if (coverSizeRatioUpdateRunnable != null) {
                        coverSizeRatioUpdateRunnable.run();
                        coverSizeRatioUpdateRunnable = null;
                    }

                    // Resets after the updates so the state machine starts against a configured
                    // cover; this takes stateMachineLock while the view lock is held.
                    reset();
                }
            }
        });
    }

    public JalrilioScannerView getJalrilioScannerView() {
        return scannerView;
    }

    public void reset() {
        synchronized (stateMachineLock) {
            if (stateMachine != null) {
                stateMachine.reset();
            }
        }
    }

    public void setCookie(String cookiePath, String cookieValue) {
        // A cookie set before the cover is ready is dropped rather than queued.
        if (coverView.isReady()) {
            coverView.setCookie(cookiePath, cookieValue);
        }
    }

    public void setCoverEventListener(CoverEventListener eventListener) {
        coverView.setCoverEventListener(eventListener);
    }

    public synchronized void setCoverSizeRatio(final double coverSizeProportion) {
        if (coverView.isReady()) {
            coverView.setCoverSizeRatio(coverSizeProportion);
        } else {
            // A second call before the cover is ready replaces the earlier runnable, so only the
            // last ratio is applied.
            coverSizeRatioUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    coverView.setCoverSizeRatio(coverSizeProportion);
                }
            };
        }
    }

    public synchronized void setDefaultCoverGeometry(final double x, final double y, final double w, final double h) {
        if (coverView.isReady()) {
            coverView.setDefaultCoverGeometry(x, y, w, h);
        } else {
            coverDefaultGeometryUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    coverView.setDefaultCoverGeometry(x, y, w, h);
                }
            };
        }
    }
    
    public synchronized void setLoader(final String loader) {
        if (coverView.isReady()) {
            coverView.setLoader(loader);
        } else {
            loaderUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    coverView.setLoader(loader);
                }
            };
        }
    }

    public void setStateMachine(StateMachine stateMachine) {
        synchronized (stateMachineLock) {
            // The old machine is destroyed before the new one is initialized, so two machines
            // never hold the views at once.
            if (this.stateMachine != null) {
                this.stateMachine.destroy();
                this.stateMachine = null;
            }

            this.stateMachine = stateMachine;
            this.stateMachine.init(scannerView, coverView);

            // If the cover is not ready yet, the reset happens later in onCoverViewReady.
            if (coverView.isReady()) {
                this.stateMachine.reset();
            }
        }
    }

}
