package com.jalrilio.mdk.state;

import com.jalrilio.mdk.ImageProcessedListener;
import com.jalrilio.mdk.JalrilioScannerView;
import com.jalrilio.mdk.cover.CoverView;
import com.jalrilio.mdk.tag.Tag;

import java.util.List;

/**
 * Abstract Implementation for {@link StateMachine}.
 * The idea is to parse tags and delegate handling to the sub-classes
 * @param <T> The enum state
 */
public abstract class AbstractStateMachine<T extends Enum<T>> implements StateMachine<T>, ImageProcessedListener {
    //View
    public JalrilioScannerView scannerView;
    /**
     * scannerView and coverView stay null until init. destroy and reset dereference both.
     */
    public CoverView coverView;

    //Cover and State providers
    public CoverResolver coverResolver;
    /**
     * Guards swaps of coverResolver against subclasses reading it before starting a resolver
     * thread.
     */
    public final Object coverResolverLock = new Object();

    public StateListener<T> stateListener;
    /**
     * Held while notifying, so the listener reference is read under the same lock as any writer
     * using it.
     */
    public final Object stateListenerLock = new Object();

    public T initState;
    /**
     * Null until reset calls setState(initState). handleTags relies on reset having run first.
     */
    public T currentState;

    public AbstractStateMachine(T initState, CoverResolver coverResolver, StateListener<T> stateListener) {
        this.initState = initState;
        this.coverResolver = coverResolver;
        this.stateListener = stateListener;
    }

    @Override
    public void init(JalrilioScannerView scannerView, CoverView coverView) {
        this.scannerView = scannerView;
        this.coverView = coverView;
    }

    @Override
    public void destroy() {
        // Detaching the frame listener first stops further frames from driving state after
        // destroy.
        scannerView.setImageProcessedListener(null);
        coverView.closeAll();
    }

    @Override
    public void reset() {
        coverView.closeAll();
        setState(initState);
        // Registered only after the state is back at initState, so the first frame starts from a
        // clean state.
        scannerView.setImageProcessedListener(this);
    }

    /**
     * Set a cover provider
     *
     * @param coverResolver A new cover provider
     */
    public void setCoverResolver(CoverResolver coverResolver) {
        synchronized (coverResolverLock) {
            this.coverResolver = coverResolver;
        }
    }

    @Override
    public void onImageProcessed(List<Tag> tags) {
        // handleTags must not return null, because setState calls equals on it.
        T newState = handleTags(tags);
        setState(newState);
    }

    /**
     * Parse {@link Tag} in order to return a correct state
     * @param tags tags parsed in the current frame
     * @return New state
     */
    public abstract T handleTags(List<Tag> tags);

    /**
     * Update the current state any notify its listener
     * @param newState new current state
     */
    public void setState(T newState) {
        // Notifies only on an actual change and passes the previous state. currentState is updated
        // after the callback, so a listener reading it still sees the old value.
        if (!newState.equals(currentState)) {
            synchronized(stateListenerLock) {
                if (this.stateListener != null) {
                    this.stateListener.onStateChanged(this.currentState, newState);
                }
            }
        }
        this.currentState = newState;
    }
}
