/*
 * Opens a PDF named by intent extras or by query parameters of the intent's data URI, downloads it
 * through OpenBleamStore and shows it in a PDFView. onCreate reads the parameters, builds the
 * progress and error dialog, then starts the download. From then on the inner DownloadFileCallback
 * drives the screen by calling downloadStart, displayDownloadProgress, displayPDF, downloadEnd or
 * one of the error methods. A stored copy can be shown at once while an update runs, and in that
 * case progress and failures stay silent. One dialog is reused for progress and for errors, and
 * the task is cancelled both on back and on destroy.
 */
package com.jalrilio.openbleam.features.document

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.github.barteksc.pdfviewer.PDFView
import com.jalrilio.filedownloader.Callback
import com.jalrilio.filedownloader.FileDownloadError
import com.jalrilio.filedownloader.FileDownloadTask
import com.jalrilio.filedownloader.LastModifiedStrategy
import com.jalrilio.filedownloader.Result
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BaseAppCompatActivity
import com.jalrilio.openbleam.services.common.exception.OpenBleamNetworkException
import com.jalrilio.openbleam.services.store.OpenBleamStore
import java.io.File
import java.util.Locale

class DocumentPdfActivity : BaseAppCompatActivity() {

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    /**
     * Set from the extras first, then replaced by the data URI's url parameter whenever data is
     * present; onCreate rejects null or empty.
     */
    private var url: String? = null
    /**
     * Defaults to true; either an extra or a data URI parameter can override it.
     */
    private var checkIfUpdateAvailable = true
    /**
     * When true, downloadPDF drops the last-modified strategy and the callback treats the download
     * as a fresh one instead of showing a stored copy first.
     */
    private var skipCache = false

    /**
     * Set by displayPDF to the file last handed to the viewer; the share menu does nothing while
     * it is null.
     */
    private var displayedFile: File? = null

    /**
     * Kept so that onBackPressed and onDestroy can cancel the running download.
     */
    private var fileDownloadTask: FileDownloadTask? = null

    /**
     * One dialog reused for download progress and for every error; the view fields below are
     * filled by buildDialog and stay null until it runs.
     */
    private var dialog: Dialog? = null
    private var textTitle: TextView? = null
    private var textMessage: TextView? = null
    private var progressBar: ProgressBar? = null
    private var textProgress: TextView? = null
    private var layoutProgress: View? = null
    private var btnCancel: View? = null
    private var layoutUpdateButtons: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        setContentView(R.layout.activity_pdf)

        // Either extras or data are required; with neither, only the init error is shown and no
        // download starts.
        if (intent != null && (intent.extras != null || intent.data != null)) {
            try {
                var title: String? = ""
                var prefixFileName: String? = null
                var showUrlAsTitle = false

                val bundle = intent.extras
                if (bundle != null) {
                    // Extras supply every parameter except the title, which is only ever read from
                    // the data URI.
                    url = intent.getStringExtra(EXTRA_PDF_URL)
                    prefixFileName = intent.getStringExtra(EXTRA_PREFIX_FILE_NAME)
                    showUrlAsTitle = intent.getBooleanExtra(EXTRA_SHOW_URL_AS_TITLE, false)
                    checkIfUpdateAvailable = intent.getBooleanExtra(EXTRA_CHECK_IF_UPDATE_AVAILABLE, checkIfUpdateAvailable)
                    skipCache = intent.getBooleanExtra(EXTRA_SKIP_CACHE, skipCache)
                }

                // Data URI parameters win over extras: url and prefix are replaced even when their
                // query parameter is missing, while the boolean flags change only when present;
                // toBoolean gives true only for "true", ignoring case.
                if (intent.data != null) {
                    val uri = Uri.parse(intent.dataString)
                    url = uri.getQueryParameter(EXTRA_PDF_URL)
                    title = uri.getQueryParameter(EXTRA_DOCUMENT_PDF_TITLE)
                    prefixFileName = uri.getQueryParameter(EXTRA_PREFIX_FILE_NAME)
                    if (uri.getQueryParameter(EXTRA_SHOW_URL_AS_TITLE) != null) {
                        showUrlAsTitle = uri.getQueryParameter(EXTRA_SHOW_URL_AS_TITLE)!!.toBoolean()
                    }
                    if (uri.getQueryParameter(EXTRA_CHECK_IF_UPDATE_AVAILABLE) != null) {
                        checkIfUpdateAvailable = uri.getQueryParameter(EXTRA_CHECK_IF_UPDATE_AVAILABLE)!!.toBoolean()
                    }
                    if (uri.getQueryParameter(EXTRA_SKIP_CACHE) != null) {
                        skipCache = uri.getQueryParameter(EXTRA_SKIP_CACHE)!!.toBoolean()
                    }
                }

                // Any exception thrown in this block, these argument checks included, is logged
                // and passed to showInitError.
                if (url.isNullOrEmpty()) {
                    throw IllegalArgumentException("An url is mandatory to open a PDF document.")
                }

                if (prefixFileName.isNullOrEmpty()) {
                    // Defaults to the last path segment of the url, e.g. a url ending in
                    // "/docs/guide" gives "guide"; downloadPDF later appends ".pdf".
                    prefixFileName = url!!.substringAfterLast("/")
                }

                // Rejects names that could point outside the download folder, before anything is
                // downloaded.
                if (escapesBaseFolder(prefixFileName)) {
                    throw IllegalArgumentException("Invalid file name for the PDF document.")
                }

                // The dialog must exist before the download starts, because the callbacks write
                // into its views; with null views those calls would silently do nothing.
                buildDialog()
                downloadPDF(url!!, prefixFileName)

                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                setSupportActionBar(toolbar)
                val actionBar = supportActionBar
                actionBar?.setDisplayHomeAsUpEnabled(true)
                // An explicit title wins; the url is used only when no title was given and
                // showUrlAsTitle is set.
                if (title.isNullOrEmpty() && showUrlAsTitle) {
                    title = url
                }
                actionBar?.title = title
            } catch (exception: Exception) {
                LOG.e(exception)
                showInitError(exception.message)
            }

        } else {
            showInitError("DocumentPdf feature required intent extras or data. Please check documentation.")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_pdf, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Finishes with a fade and cancels the download; the home item, the dialog's cancel button and
     * the dialog's back key all end up here.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        fileDownloadTask?.cancel()
    }

    override fun onDestroy() {
        // Cancelling here too covers destroys that never go through onBackPressed.
        fileDownloadTask?.cancel()
        dialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Only the home item returns true; sharing and unknown items fall through to false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.shareWith -> {
                // Sharing works only after a file has been displayed; the FileProvider authority
                // is the package name plus a fixed suffix, so a provider must be registered under
                // exactly that name.
                displayedFile?.let {
                    val providerName = this.applicationInfo.packageName + ".jalrilio_file_downloader_provider"
                    val providedFileUri = FileProvider.getUriForFile(this, providerName, it)
                    val shareFileIntent = Intent(Intent.ACTION_SEND)
                    shareFileIntent.type = "application/pdf"
                    shareFileIntent.putExtra(Intent.EXTRA_STREAM, providedFileUri)
                    startActivity(Intent.createChooser(shareFileIntent, resources.getString(R.string.activity_pdf_menu_share)))
                }
            }
        }
        return false
    }

    private fun buildDialog() {
        val builder = AlertDialog.Builder(this, R.style.CustomDialogTheme)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_download_pdf, null)
        textTitle = dialogView.findViewById(R.id.title)
        textMessage = dialogView.findViewById(R.id.message)
        progressBar = dialogView.findViewById(R.id.progress_circular)
        textProgress = dialogView.findViewById(R.id.progress_text)
        layoutProgress = dialogView.findViewById(R.id.layout_progress)
        btnCancel = dialogView.findViewById(R.id.btn_cancel)
        layoutUpdateButtons = dialogView.findViewById(R.id.layout_buttons_update)

        btnCancel?.findViewById<View>(R.id.btn_cancel)?.setOnClickListener { onBackPressed() }
        // Every key is consumed by the listener, so only the back key reacts, by leaving the
        // screen; setCancelable(false) keeps the dialog from being dismissed otherwise.
        dialog = builder.setView(dialogView).setCancelable(false).setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed()
            }
            true
        }.create()
    }

    /**
     * True when the name contains a NUL character or when any segment, split on / or \, equals
     * ".."; e.g. "a/../b" is rejected while "a..b" passes.
     */
    private fun escapesBaseFolder(fileName: String): Boolean {
        return fileName.indexOf('\u0000') >= 0 ||
                fileName.split('/', '\\').any { it == ".." }
    }

    private fun downloadPDF(link: String, prefixFileName: String) {
        LOG.d()
        // The .pdf check ignores case, so "Guide.PDF" is kept as is while "guide" becomes
        // "guide.pdf".
        val prefixNameLowerCase = prefixFileName.lowercase(Locale.ROOT)
        val fileName = if (!prefixNameLowerCase.endsWith(".pdf")) "$prefixFileName.pdf" else prefixFileName
        fileDownloadTask = OpenBleamStore.getInstance().download(link, fileName, DownloadFileCallback())
        // The strategy is changed only under skipCache; otherwise the task keeps the one the store
        // gave it.
        if (skipCache) {
            fileDownloadTask?.setLastModifiedStrategy(LastModifiedStrategy.NONE)
        }
    }

    private fun displayPDF(file: File) {
        // Recorded before loading, so the share menu also offers a file that then fails to render.
        displayedFile = file
        findViewById<PDFView>(R.id.pdfView).useBestQuality(true)
        findViewById<PDFView>(R.id.pdfView)
                .fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onError { error ->
                    if (error is OpenBleamNetworkException)
                        errorNoConnection()
                    else
                        errorOccurred()
                }
                .load()
    }

    private fun downloadStart() {
        // Resets the dialog to its spinner state; the percentage text only appears with the first
        // progress report.
        textTitle?.text = resources.getString(R.string.activity_pdf_dialog_downloading_title)
        textMessage?.text = resources.getString(R.string.activity_pdf_dialog_downloading_message)
        progressBar?.visibility = View.VISIBLE
        textProgress?.visibility = View.GONE
        // A task cancelled at destroy may still call back; a destroyed activity shows no dialog.
        if (!isDestroyed) dialog?.show()
    }

    private fun displayDownloadProgress(progressPercent: Int) {
        textProgress?.text = "$progressPercent %"
        // Only the first progress report swaps the spinner for the percentage text; later calls
        // just update the text.
        if (textProgress?.visibility == View.GONE) {
            progressBar?.visibility = View.GONE
            textProgress?.visibility = View.VISIBLE
        }
    }

    private fun downloadEnd() {
        dialog?.dismiss()
    }

    private fun errorNoConnection() {
        val title = resources.getString(R.string.activity_pdf_dialog_error_no_connection_title)
        val message = resources.getString(R.string.activity_pdf_dialog_error_no_connection)
        showError(title, message)
    }

    private fun errorNotAvailable() {
        val title = resources.getString(R.string.activity_pdf_dialog_error_not_available_title)
        val message = resources.getString(R.string.activity_pdf_dialog_error_not_available)
        showError(title, message)
    }

    private fun errorOccurred() {
        val title = resources.getString(R.string.activity_pdf_dialog_error_title)
        val message = resources.getString(R.string.activity_pdf_dialog_error_occured)
        showError(title, message)
    }

    private fun errorTimedOut() {
        val title = resources.getString(R.string.activity_pdf_dialog_timedout_error_title)
        val message = resources.getString(R.string.activity_pdf_dialog_timedout_error)
        showError(title, message)
    }

    private fun errorSave() {
        val title = resources.getString(R.string.activity_pdf_dialog_save_error_title)
        val message = resources.getString(R.string.activity_pdf_dialog_save_error_occured)
        showError(title, message)
    }

    private fun errorUnauthorized() {
        val title = resources.getString(R.string.activity_pdf_dialog_error_unauthorized_title)
        val message = resources.getString(R.string.activity_pdf_dialog_error_unauthorized)
        showError(title, message)
    }

    private fun showError(title: String, message: String) {
        // Turns the dialog into an error box by hiding progress and update buttons and leaving
        // only cancel, which leaves the screen.
        layoutProgress?.visibility = View.GONE
        textTitle?.text = title
        textMessage?.text = message
        layoutUpdateButtons?.visibility = View.GONE
        btnCancel?.visibility = View.VISIBLE
        // Shows the dialog only when it is not already visible and the activity is neither
        // finishing nor destroyed.
        if (!isFinishing && !isDestroyed && !dialog?.isShowing!!)
            dialog?.show()
    }

    inner class DownloadFileCallback : Callback {

        /**
         * Set once a stored copy is shown from onUpdate; from then on progress and failures are
         * ignored, so that copy stays on screen.
         */
        private var isUpdate: Boolean = false

        override fun onFirstDownloadStart() {
            LOG.d()
            downloadStart()
        }

        override fun onUpdate(oldFile: File) {
            LOG.d()
            // Without skipCache the old file shows right away while the update runs; with it, the
            // usual download dialog appears instead.
            if (!skipCache) {
                isUpdate = true
                displayPDF(oldFile)
            } else {
                downloadStart()
            }
        }

        override fun onUpdateStart() = LOG.d()

        override fun onProgressUpdate(size: Long, currentlyDownloaded: Long) {
            LOG.d()
            if (!isUpdate) {
                // Multiplying before dividing keeps the Long arithmetic exact, e.g. 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                val progressPct = (currentlyDownloaded * 100 / size).toInt()
                displayDownloadProgress(progressPct)
            }
        }

        override fun onFinish(result: Result) {
            LOG.d()
            // A first download, or any download under skipCache, is shown and closes the dialog;
            // an update replaces the shown copy only when the file changed, and an unchanged
            // update does nothing.
            if (!result.isUpdate || skipCache) {
                displayPDF(result.getFile())
                downloadEnd()
            } else if (result.hasChanged()) {
                displayPDF(result.getFile())
            }
        }

        override fun onFailure(error: FileDownloadError) {
            LOG.d()
            // Failures during an update stay silent, since a stored copy is already shown;
            // otherwise each error kind gets its own message and any other value the generic one.
            if (!isUpdate)
                when (error) {
                    FileDownloadError.NO_CONNECTION -> errorNoConnection()
                    FileDownloadError.NOT_AVAILABLE -> errorNotAvailable()
                    FileDownloadError.TIME_OUT -> errorTimedOut()
                    FileDownloadError.WRITE_ERROR -> errorSave()
                    FileDownloadError.UNAUTHORIZED -> errorUnauthorized()
                    else -> errorOccurred()
                }
        }
    }

}
