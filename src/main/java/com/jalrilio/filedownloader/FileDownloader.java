/*
 * Static entry point that resolves a default directory once in initialize, then forwards file
 * lookup, deletion and download requests to FileDownloaderManager with that directory.
 */
package com.jalrilio.filedownloader;

import android.content.Context;

import java.io.File;

public class FileDownloader {

    private static String defaultMainDirectoryPath;

    /**
     * Must run before the other methods. Until then defaultMainDirectoryPath is null and is passed
     * on as null.
     */
    public static void initialize(Context ctx, LastModifiedStrategy lastModifiedStrategy, boolean canLog) {
        defaultMainDirectoryPath = StorageHelper.getDefaultMainDirectory(ctx).getAbsolutePath();
        FileDownloaderManager.initialize(ctx, lastModifiedStrategy, canLog);
    }

    public static File getFile(String name) {
        return FileDownloaderManager.getInstance().getFile(name, defaultMainDirectoryPath);
    }

    public static boolean deleteFile(String name) {
        return FileDownloaderManager.getInstance().deleteFile(name, defaultMainDirectoryPath);
    }

    public static FileDownloadTask downloadFile(String url, String name) {
        return FileDownloaderManager.getInstance().downloadFile(url, name, defaultMainDirectoryPath);
    }
}
