/*
 * Callbacks reporting cover creation, initialization, interactions and readiness, keyed by cover
 * id.
 */
package com.jalrilio.mdk.cover;

public interface CoverEventListener {

    void onCoverCreated(String coverId);

    void onCoverInitialized(String coverId);

    void onInteraction(String coverId, String interaction);

    void onCoverReady(String coverId);

}
