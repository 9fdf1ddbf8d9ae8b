package com.jalrilio.mdk.state;

import com.jalrilio.mdk.JalrilioScannerView;
import com.jalrilio.mdk.cover.CoverView;

/**
 * Public interface for a {@link StateMachine}
 * @param <T> The enum state
 */
public interface StateMachine<T extends Enum<T>> {

    /**
     * Bind the {@link StateMachine} to few UI components
     * @param scannerView
     * @param coverView
     */
    void init(JalrilioScannerView scannerView, CoverView coverView);

    /**
     * Restart {@link StateMachine} to the initial status
     */
    void reset();

    /**
     * Time to clean
     */
    void destroy();

}
