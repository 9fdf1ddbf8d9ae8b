/*
 * Listener that a download task notifies about start, progress, the existing file, success and
 * failure.
 */
package com.jalrilio.filedownloader;

import java.io.File;

public interface Callback {

    void onUpdateStart();
    void onFirstDownloadStart();
    void onProgressUpdate(long totalSize, long currentSize);
    void onUpdate(File file);
    void onFinish(Result result);
    void onFailure(FileDownloadError error);

}
