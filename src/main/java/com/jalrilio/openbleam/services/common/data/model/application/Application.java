/*
 * Application record keyed by its BaseEntity id, holding latest and minimum version strings and a
 * license key. All are fixed at construction since there are no setters, and the versions are not
 * compared here.
 */
package com.jalrilio.openbleam.services.common.data.model.application;

import com.jalrilio.openbleam.services.common.data.model.BaseEntity;

import java.net.URI;

public class Application extends BaseEntity {

    private String latestVersion;
    private String minVersion;
    private String licenseKey;

    public Application(URI id, String latestVersion, String minVersion, String licenseKey) {
        super(id);
        this.latestVersion = latestVersion;
        this.minVersion = minVersion;
        this.licenseKey = licenseKey;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
