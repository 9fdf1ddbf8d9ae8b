/*
 * Locates the app's folder inside the public Downloads directory. It gives the folder both as a
 * path relative to external storage and as a File that is created on demand.
 */
package com.jalrilio.openbleam.services.offline.util

import android.os.Environment
import java.io.File

object OfflineConfiguration {
    const val JALRILIO_DIR_NAME = "jalrilio"

    /**
     * Relative to the external storage root, e.g. "/Download/jalrilio".
     */
    fun getExtractDirectoryPath() = "/" + Environment.DIRECTORY_DOWNLOADS + "/" + JALRILIO_DIR_NAME

    fun createExtractDirectoryIfNecessary(): File {
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val jalrilioDir = File(downloadDir, JALRILIO_DIR_NAME)

        // mkdir creates only the last level, so the Downloads directory itself must already exist.
        if (!jalrilioDir.exists()) {
            jalrilioDir.mkdir()
        }
        return jalrilioDir
    }
}
