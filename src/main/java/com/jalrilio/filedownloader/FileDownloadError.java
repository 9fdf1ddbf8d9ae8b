/*
 * Failure kinds a task passes to Callback.onFailure.
 */
package com.jalrilio.filedownloader;

public enum FileDownloadError {

    NO_CONNECTION,
    TIME_OUT,
    NOT_AVAILABLE,
    WRITE_ERROR,
    UNKNOWN,
    UNAUTHORIZED

}
