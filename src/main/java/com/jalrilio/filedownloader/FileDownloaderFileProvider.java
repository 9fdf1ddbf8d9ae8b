/*
 * Subclass of FileProvider that adds no behavior of its own.
 */
package com.jalrilio.filedownloader;

import androidx.core.content.FileProvider;

public class FileDownloaderFileProvider extends FileProvider {
}
