package com.jalrilio.mdk.license;

/**
 * provide returns license JSON. hasChanged tells whether a new provide call would give something
 * other than the previous one.
 */
public interface LicenseProvider {

    /**
     * Get the new license.
     * @return a JSON representing a license
     */
    String provide();

    /**
     * Inform if the license has changed since last provide
     * @return true if hasChanged, else false
     */
    boolean hasChanged();
}
