/*
 * Empty bodies for each listener callback let a subclass override only those it needs;
 * onCoverError is extra, outside the interface.
 */
package com.jalrilio.mdk.cover;

public class CoverEventListenerAdapter implements CoverEventListener {

    @Override
    public void onCoverCreated(String coverId) {}

    @Override
    public void onCoverInitialized(String coverId) {}

    @Override
    public void onInteraction(String coverId, String interaction) {}

    @Override
    public void onCoverReady(String coverId) {}

    public void onCoverError(String coverId) {}

}
