/*
 * Notified when the cover view has finished loading its page.
 */
package com.jalrilio.mdk.cover;

public interface CoverViewListener {

    void onCoverViewReady();

}
