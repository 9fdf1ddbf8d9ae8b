/*
 * Helpers for files the user picks. They choose an icon from a MIME type guessed from the file
 * name, format byte counts in 1024-based units, and resolve a URI to a path. They also copy a
 * URI's content into a temporary file in the app cache, through a private loop that closes both
 * streams.
 */
package com.jalrilio.openbleam.features.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.jalrilio.openbleam.features.core.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLConnection
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

object FileUtils {
    fun getIconByFileName(fileName: String) : Int {
        // The guess comes from the file name alone. An unrecognised name gives null and the
        // generic icon.
        val contentType = URLConnection.guessContentTypeFromName(fileName) ?: return R.drawable.ic_file_black_36dp

        // Checks run in order and match substrings, so the first listed type found wins.
        return when {
            contentType.contains("pdf") -> R.drawable.ic_pdf_36dp
            contentType.contains("png") -> R.drawable.ic_file_png_36dp
            contentType.contains("jpeg") -> R.drawable.ic_file_jpg_36dp
            contentType.contains("svg") -> R.drawable.ic_file_svg_36dp
            contentType.contains("zip") -> R.drawable.ic_file_zip_36dp
            contentType.contains("msword") || contentType.contains("vnd.openxmlformats-officedocument.wordprocessingml.document") -> R.drawable.ic_file_doc_36dp
            contentType.contains("vnd.ms-excel") || contentType.contains("vnd.openxmlformats-officedocument.spreadsheetml.sheet") -> R.drawable.ic_file_xls_36dp
            else -> R.drawable.ic_file_black_36dp
        }
    }

    fun readableFileSize(size: Long): String {
        // Zero and negative sizes both print as "0", with no unit.
        if (size <= 0) return "0"
        val units = arrayOf("B", "kB", "MB", "GB", "TB")
        // digitGroups is the power of 1024 at or below size. For example, 1536 gives
        // log10(1536)/log10(1024) ≈ 1.06, truncated to 1, and 1536/1024 = 1.5 prints as "1.5 kB".
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
    }

    fun getRealPathFromURI(context: Context, uri: Uri): String? {
        return when {
            ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true) -> {
                val projection: Array<String> = arrayOf(MediaStore.Images.Media.DATA)
                var cursor: Cursor? = null
                try {
                    cursor = context.contentResolver.query(uri, projection, null, null, null)
                    val columnIndex = cursor?.getColumnIndex(projection[0])
                    // Returns the first row's DATA column. Any failure, including a null cursor or
                    // a query error, is swallowed and falls through to uri.path.
                    if (cursor!!.moveToFirst()) return cursor.getString(columnIndex!!)
                } catch (e: Exception) {
                } finally {
                    cursor?.close()
                }
                // Reached when the query fails or finds no rows.
                uri.path
            }
            ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true) -> uri.path
            else -> uri.path
        }
    }

    @Throws(IOException::class)
    fun uriToFile(context: Context, filename: String?, uri: Uri): File {
        // filename becomes the temp file's prefix, which createTempFile requires to be at least
        // three characters long.
        val returnFile = File.createTempFile(filename, null, context.cacheDir)
        // Throws if the resolver returns null for this URI.
        val inputStream = context.contentResolver.openInputStream(uri)!!
        copyStreamToFile(inputStream, returnFile)
        return returnFile
    }

    @Throws(IOException::class)
    private fun copyStreamToFile(inputStream: InputStream, outputFile: File) {
        inputStream.use { input ->
            val outputStream = FileOutputStream(outputFile)
            outputStream.use { output ->
                val buffer = ByteArray(4 * 1024)
                while (true) {
                    // read returns -1 at the end of the stream, which ends the loop. Each pass
                    // writes only the bytes actually read into the 4 KB buffer.
                    val byteCount = input.read(buffer)
                    if (byteCount < 0) break
                    output.write(buffer, 0, byteCount)
                }
                output.flush()
            }
        }
    }
}
