/*
 * Checked exception for a failed cover download, carrying the HTTP status code and a message
 * naming the URL and code.
 */
package com.jalrilio.openbleam.services.scan;

import android.annotation.SuppressLint;

public class DownloadCoverException extends Exception {

    private int httpCode;

    @SuppressLint("DefaultLocale")
    public DownloadCoverException(String downloadUrl, int httpCode) {
        super(String.format("Cannot download file: '%s', got status code: %d", downloadUrl, httpCode));
        this.httpCode = httpCode;
    }

}
