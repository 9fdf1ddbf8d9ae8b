/*
 * Exports a list as a timestamped JSON file in the external cache and hands that file to share or
 * create-document intents. showBottomDialogChooser asks for confirmation when fewer items are
 * loaded than the remote count, then opens ActionBottomDialogFragment, which calls getJsonContent
 * and getFile. getFile also stores the file in currentFile. writeInDownloadedFile later copies
 * that shared state into the URI the user picked, so the most recently written file is the one
 * saved.
 */
package com.jalrilio.openbleam.features.list

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.R
import com.jalrilio.openbleam.features.utils.AppUtils
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.features.utils.EXPORT_LIST_FEATURE_REQUEST_CODE
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.utils.DateUtils

import java.io.File
import java.io.IOException
import java.util.Date

/**
 * Feature to export list
 */
object ExportListFeature {

    private val LOG: Logger = Adele.getLogger(ExportListFeature::class.java.name)
    private const val SHORT_DATE_FORMAT = "yyyyMMdd-HHmmss"
    private const val CONTENT_TYPE_JSON = "text/json"
    /**
     * Computed once, when the object is first used, so sAppContext must be set by then.
     * FileProvider.getUriForFile needs a provider registered under this exact authority.
     */
    private val AUTHORITY = "${OpenBleamServices.sAppContext.packageName}.fileprovider"
    /**
     * Lives only in memory, so after the process restarts it is unset until getFile runs again.
     */
    private lateinit var currentFile: File

    /**
     * Show a bottom sheet dialog chooser
     *
     * @param activity Activity
     * @param fragmentManager Fragment Manager
     * @param localeList Locale list
     * @param remoteListCount Remote list count
     * @param filename To be inserted in the filename
     */
    fun showBottomDialogChooser(activity: Activity,
                                fragmentManager: FragmentManager,
                                localeList: List<*>,
                                remoteListCount: Int? = 0,
                                filename: String?) {
        LOG.i()

        val function = {
            ActionBottomDialogFragment().show(activity, fragmentManager, localeList, filename)
        }

        // A null or zero remote count skips the check. With 20 loaded items and a remote count of
        // 50, the alert shows 20 and 50 and exports only after confirmation. With 50 loaded items,
        // 50 >= 50, so the sheet opens directly.
        if (remoteListCount == null || remoteListCount == 0 || localeList.size >= remoteListCount) {
            function.invoke()
        } else {
            DialogUtils.showAlert(activity,
                R.string.paginated_list_export_dialog_title,
                activity.resources.getString(R.string.paginated_list_export_message_full,
                    localeList.size,
                    remoteListCount),
                R.string.common_button_confirm, DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    // The alert is dismissed first, so the sheet does not open on top of it.
                    function.invoke()
                },
                R.string.common_button_cancel, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
        }
    }

    /**
     * Get json content
     *
     * @param list List
     * @return Content
     */
    fun getJsonContent(list: List<*>): String = OpenBleamServices.gson().toJson(list)

    /**
     * Get a file
     *
     * @param context Context
     * @param content Content
     * @param extension Extension
     * @param filename Filename
     * @return File
     */
    fun getFile(context: Context, content: String, extension: String, filename: String?): File {
        // The timestamp follows the pattern yyyyMMdd-HHmmss in GMT, so two exports within the same
        // second get the same name.
        val currentDate = DateUtils.getGMTDate(SHORT_DATE_FORMAT, Date())
        val filenameSynthesis =  filename ?: context.resources
            .getString(R.string.paginated_list_export_dialog_title)
        // The name is "<appName>_<filename>_<timestamp>.<extension>". When filename is null, the
        // export dialog title string stands in for it.
        val file = File(context.externalCacheDir, "${AppUtils.run { context.appName() }}".plus("_")
            .plus("$filenameSynthesis")
            .plus("_")
            .plus("$currentDate." + extension))
        currentFile = file
        // writeText replaces any existing content and encodes the text as UTF-8.
        file.writeText(content)

        return file
    }

    /**
     * Share file via intent
     *
     * @param context Context
     * @param file File
     */
    fun shareFileViaIntent(context: Context, file: File) {
        val fileUri = FileProvider.getUriForFile(context, AUTHORITY, file)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = CONTENT_TYPE_JSON
        intent.putExtra(Intent.EXTRA_TITLE, file.name)
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        context.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Create file and insert data, via system intent
     *
     * @param activity Activity
     * @param file File
     */
    fun createDocumentViaIntent(activity: Activity, file: File) {
        val fileUri = FileProvider.getUriForFile(activity, AUTHORITY, file)
        val intent = Intent()
        intent.action = Intent.ACTION_CREATE_DOCUMENT
        intent.type = CONTENT_TYPE_JSON
        intent.putExtra(Intent.EXTRA_TITLE, file.name)
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        // EXTRA_TITLE suggests the document name in the picker. The chosen URI comes back to the
        // activity with EXPORT_LIST_FEATURE_REQUEST_CODE.
        activity.startActivityForResult(Intent.createChooser(intent, null), EXPORT_LIST_FEATURE_REQUEST_CODE)
    }

    /**
     * Write in downloaded file
     *
     * @param activity Activity
     * @param data Data
     */
    fun writeInDownloadedFile(activity: Activity, data: Intent?) {
        try {
            data?.data?.also {  uri ->
                if (!::currentFile.isInitialized) return@also
                val outputStream = activity.contentResolver.openOutputStream(uri)
                // readBytes loads the whole file into memory, and use closes the stream even if
                // the write fails. Only IOException is caught and logged; other exceptions
                // propagate.
                outputStream?.use { it.write(currentFile.readBytes()) }
            }
        } catch (e: IOException) {
            LOG.e(e)
        }
    }
}
