/*
 * Downloads a document through the store's downloader while a dialog shows progress, then opens
 * the file; links whose path ends in ".pdf" are instead handed to another activity through a
 * custom-scheme URI. Callers create it with newInstance, call one init method to set the activity,
 * link and name, show the dialog, then call execute. Downloader callbacks drive the views:
 * progress text, error text, closing the dialog and starting a viewing intent. When an update
 * result reports changed content, a notification offers to open the file or dismiss it, the
 * dismiss action going to DocumentIntentService.
 */
package com.jalrilio.openbleam.features.document;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.jalrilio.filedownloader.Callback;
import com.jalrilio.filedownloader.FileDownloadError;
import com.jalrilio.filedownloader.FileDownloadTask;
import com.jalrilio.filedownloader.FileDownloader;
import com.jalrilio.filedownloader.Result;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.openbleam.features.utils.ActivityUtilsKt;
import com.jalrilio.openbleam.services.common.OpenBleamServices;
import com.jalrilio.openbleam.services.common.utils.NotificationUtils;
import com.jalrilio.openbleam.services.store.OpenBleamStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class DocumentDownloadFragment extends DialogFragment {

    private static final Logger LOG = Adele.getLogger(DocumentDownloadFragment.class.getName());

    /**
     * Used to start intents, build file URIs and post notifications; every init method sets it,
     * and execute needs it set.
     */
    private Activity mActivity;

    /**
     * Display settings read only when the dialog is built (the theme in onCreate, the rest in
     * onCreateView), so initForUpload must run before the dialog is shown for its changes to
     * appear.
     */
    private int mTheme = R.style.OpenBleamDialog;
    private boolean mProgressBarIndeterminate = false;
    private int mTextViewProgressText = R.string.document_download_dialog_progress_loading;
    private boolean mButtonEnabled = true;
    private boolean mSendUpdateNotification = true;

    private String mPath;
    private String mDocumentName;
    private String mWorkspace;
    private String mTenant;
    /**
     * The name is both the text shown and the file name passed to the downloader; the link is the
     * full URL handed to the downloader or the PDF handler.
     */
    private String mTargetFileName;
    private String mTargetFileLink;
    /**
     * Assigned only in execute, so it stays null for PDF links or before execute runs; the button
     * listener checks for null and onFinish reads its cancelled state.
     */
    private FileDownloadTask mFileDownloadTask;

    private TextView mTextViewName;
    private ProgressBar mProgressBar;
    private TextView mTextViewProgress;
    private Button mButton;

    /**
     * Create a {@link DocumentDownloadFragment}.
     * @return A {@link DocumentDownloadFragment}.
     */
    public static DocumentDownloadFragment newInstance() {
        return new DocumentDownloadFragment();
    }

    /**
     * Builds the link from a document name and an optional workspace rather than from a path.
     */
    @Deprecated
    public void init(Activity context, String documentName, String workspace, String tenant) {
        mActivity = context;
        mDocumentName = documentName;
        mWorkspace = workspace;
        mTenant = tenant;
        initData();
    }

    /**
     * Initialize the {@link DocumentDownloadFragment}.
     * @param context The context.
     * @param path The documents's path.
     * @param tenant The tenant.
     */
    public void init(Activity context, String path, String tenant) {
        mActivity = context;
        mPath = path;
        mTenant = tenant;
        initData();
    }

    /**
     * Sets the link and name directly, with no derivation through initData.
     */
    public void initTargetFile(Activity context, String link, String name) {
        mActivity = context;
        mTargetFileLink = link;
        mTargetFileName = name;
    }

    /**
     * Upload mode only changes the display: uploading text, a disabled button and no back-press
     * dismissal, so the dialog stays until hide is called or onError re-enables the button.
     */
    public void initForUpload(Activity context, String name) {
        mActivity = context;
        mTargetFileName = name;
        mTextViewProgressText = R.string.document_download_dialog_progress_uploading;
        mButtonEnabled = false;
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is in onCreate.
        setStyle(STYLE_NORMAL, mTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.document_download_view, container, false);
        mTextViewName = rootView.findViewById(R.id.textView_document_name);
        mTextViewName.setText(mTargetFileName);
        mProgressBar = rootView.findViewById(R.id.progressBar_document);
        mProgressBar.setIndeterminate(mProgressBarIndeterminate);
        mTextViewProgress = rootView.findViewById(R.id.textView_document_progress);
        mTextViewProgress.setText(getString(mTextViewProgressText));
        mButton = rootView.findViewById(R.id.button_document);
        // While a download runs, the button cancels it.
        mButton.setOnClickListener(view -> {
            if (mFileDownloadTask != null)
                mFileDownloadTask.cancel();
            closeDialog();
        });
        // False only in upload mode, where the user cannot cancel.
        mButton.setEnabled(mButtonEnabled);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getString(R.string.document_download_dialog_title));
        return dialog;
    }

    /**
     * Derives the target link and name from either the document name or the encoded path, then
     * builds an https URI whose host comes from the tenant's server endpoint.
     */
    private void initData() {
        LOG.d();
        String filePath = "/store/data/" + "document/name";
        if (!TextUtils.isEmpty(mDocumentName)) {
            if (mWorkspace == null)
                filePath += "/organization" + mDocumentName;
            else
                filePath += "/workspace/" + mWorkspace + mDocumentName;
            // The target name is the last path segment, e.g. "a/b/c.pdf" gives "c.pdf".
            mTargetFileName = mDocumentName.split("/")[mDocumentName.split("/").length - 1];
        }
        else {
            // Path of type "document/path/to/file" or "path/to/file"
            try {
                // Decoding first lets an encoded path like "document%2Fa.pdf" match the
                // "document/" prefix check.
                String path = URLDecoder.decode(mPath, "UTF-8");
                if (path.startsWith("document/"))
                    filePath += path.substring(9);
                else
                    filePath += path;
                mTargetFileName = path.split("/")[path.split("/").length - 1];
            }
            catch (UnsupportedEncodingException e) {
                LOG.e(e);
            }
        }
        Uri uri = new Uri.Builder()
                .scheme("https")
                .authority(OpenBleamServices.fetchServerEndpoint(mTenant).split("://")[1])
                .path(filePath)
                .build();
        if (uri != null)
            mTargetFileLink = uri.toString();
    }

    /**
     * Execute the document downloading.
     */
    public void execute() {
        LOG.i();
        try {
            // A null or malformed link throws MalformedURLException here, which is logged and
            // falls through to the normal download.
            URL url = new URL(mTargetFileLink);
            // PDFs are not downloaded here; the return skips the downloader entirely and leaves
            // mFileDownloadTask unset.
            if (url.getPath() != null && url.getPath().toLowerCase().endsWith(".pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The encoded title is reused for both the title and prefix parameters.
                String encodedTitle = URLEncoder.encode(mTargetFileName, "UTF-8");
                Uri uri = Uri.parse("fusion://documentpdf" + "?url=" + URLEncoder.encode(mTargetFileLink, "UTF-8")
                        + "&title=" + encodedTitle + "&skipCache=false&checkIfUpdateAvailable=true&prefix=" + encodedTitle);
                intent.setData(uri);
                mActivity.startActivity(intent);
                return;
            }
        }
        catch (UnsupportedEncodingException | MalformedURLException e) {
            LOG.e(e);
        }

        mFileDownloadTask = OpenBleamStore.getInstance().download(mTargetFileLink, mTargetFileName, new Callback() {

            // Set once onUpdate has opened the existing file and closed the dialog, so later start
            // and progress callbacks stop updating the views.
            private boolean isUpdate;

            @Override
            public void onFirstDownloadStart() {
                LOG.d();
                onStateDownloading(0, "");
            }

            @Override
            public void onUpdate(File downloadedFile) {
                LOG.d();
                isUpdate = true;
                try {
                    // The supplied file is opened at once; if no activity can handle the intent,
                    // the error is only logged and the dialog still closes.
                    mActivity.startActivity(getOpeningFileIntent(downloadedFile, mTargetFileLink));
                }
                catch (ActivityNotFoundException e) {
                    LOG.e(e);
                }
                closeDialog();
            }

            @Override
            public void onUpdateStart() {
                LOG.d();
                if (!isUpdate)
                    onStateDownloading(0, "");
            }

            @Override
            public void onProgressUpdate(long totalBytes, long progress) {
                LOG.d();
                // A total of -1 means the length is unknown, so no percentage is shown; otherwise
                // e.g. 512 of 2048 bytes gives 512*100/2048 = 25, shown as "25 %". Multiplying
                // before dividing, in long arithmetic, keeps the integer result exact.
                if (!isUpdate && totalBytes != -1L) {
                    int progressAsInt = (int) (progress * 100 / totalBytes);
                    onStateDownloading(progressAsInt, progressAsInt + " %");
                }
            }

            @Override
            public void onFinish(Result result) {
                LOG.d();
                // An update result comes after the file was already opened in onUpdate, so the
                // user only gets a notification when the content changed. A first download closes
                // the dialog and opens the file, unless the user cancelled it.
                if (result.isUpdate()) {
                    if (result.hasChanged())
                        sendUpdateNotification(result.getFile());
                }
                else if (!mFileDownloadTask.isCancelled()) {
                    closeDialog();
                    try {
                        mActivity.startActivity(getOpeningFileIntent(result.getFile(), mTargetFileLink));
                    }
                    catch (ActivityNotFoundException e) {
                        LOG.e(e);
                    }
                }
            }

            @Override
            public void onFailure(FileDownloadError error) {
                LOG.d();
                onStateError(error);
            }
        });

    }

    /**
     * Public way for callers to close the dialog, e.g. when an upload ends.
     */
    public void hide() {
        LOG.d();
        closeDialog();
    }

    /**
     * Show the error on the download dialog.
     * @param e The error.
     */
    public void onError(Throwable e) {
        LOG.d();
        mProgressBar.setVisibility(View.GONE);
        mButton.setText(R.string.common_close_button);
        mButton.setEnabled(true);
        mTextViewProgress.setText(e.getLocalizedMessage());
    }

    /**
     * Show the dialog's downloading state.
     * @param progress The downloading's progress.
     * @param progression The progression to display on the dialog.
     */
    public void onStateDownloading(int progress, String progression) {
        LOG.d();
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(progress);
        mTextViewProgress.setText(progression);
        mButton.setText(R.string.common_cancel_button);
    }

    /**
     * Show the dialog's error state.
     * @param error The error.
     */
    private void onStateError(FileDownloadError error) {
        LOG.d();
        mProgressBar.setVisibility(View.GONE);
        mButton.setText(R.string.common_close_button);
        // Errors not listed in the switch keep the unknown-error text.
        int errorText = R.string.document_download_error_unknown;
        switch (error) {
            case NOT_AVAILABLE:
                errorText = R.string.document_download_error_not_available;
                break;
            case NO_CONNECTION:
                errorText = R.string.document_download_error_no_connection;
                break;
            case UNAUTHORIZED:
                errorText = R.string.document_download_error_unauthorized;
                // Besides the message, this removes the file stored under the target name.
                FileDownloader.deleteFile(mTargetFileName);
                break;
        }
        mTextViewProgress.setText(errorText);
    }

    /**
     * Close the dialog.
     */
    private void closeDialog() {
        LOG.d();
        // The null check lets this run before the dialog exists or after it is gone, as it may
        // from downloader callbacks and onStop.
        if (getDialog() != null)
            getDialog().dismiss();
    }

    /**
     * Get the {@link Intent} to open the downloaded file.
     * @param downloadedFile The downloaded file.
     * @param documentLink The document's link.
     * @return An {@link Intent}.
     */
    private Intent getOpeningFileIntent(File downloadedFile, String documentLink) {
        LOG.d();
        Intent openingFileIntent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the receiving app open the content URI.
        openingFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared as the package name plus
        // ".jalrilio_file_downloader_provider"; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(mActivity, mActivity.getApplicationInfo().packageName + ".jalrilio_file_downloader_provider", downloadedFile);
        mActivity.grantUriPermission(mActivity.getApplicationInfo().packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openingFileIntent.setData(fileUri);
        // If no installed app can view the file, the intent becomes ACTION_SEND so the file can be
        // shared instead.
        if (!ActivityUtilsKt.isViewable(mActivity, openingFileIntent))
            openingFileIntent.setAction(Intent.ACTION_SEND);
        return openingFileIntent;
    }

    /**
     * Display a notification saying the file has been updated.
     * @param file The updated file.
     */
    private void sendUpdateNotification(File file) {
        LOG.d();
        if (mSendUpdateNotification) {
            // One fresh ID serves as the notification ID and as the request code of both pending
            // intents, so each notification's intents stay separate.
            int notificationId = NotificationUtils.getID();
            Intent dismissIntent = new Intent(mActivity, DocumentIntentService.class);
            // DocumentIntentService uses this ID to cancel the notification.
            dismissIntent.putExtra(DocumentIntentService.NOTIFICATION_ID_EXTRA, notificationId);
            dismissIntent.setAction(DocumentIntentService.ACTION_DISMISS);
            PendingIntent dismissPendingIntent = PendingIntent.getService(mActivity, notificationId, dismissIntent, PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Action actionDismiss = new NotificationCompat.Action.Builder(R.drawable.ic_cancel_white_48dp, mActivity.getString(R.string.document_download_update_notification_action_dismiss), dismissPendingIntent).build();
            Intent openIntent = getOpeningFileIntent(file, mTargetFileLink);
            // Tapping the notification opens the file, and auto-cancel dismisses it.
            Intent[] taskStackBuilderIntents = {
                    openIntent // Redirect to the file opening
            };
            PendingIntent openPendingIntent = PendingIntent.getActivities(mActivity, notificationId, taskStackBuilderIntents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Action actionOpen = new NotificationCompat.Action.Builder(R.drawable.ic_open_in_new_white_48dp, mActivity.getString(R.string.document_download_update_notification_action_open), openPendingIntent).build();
            // The channel ID is derived from the package name; on Android 8 and later the
            // notification shows only if that channel exists.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mActivity, mActivity.getPackageName() + ".notification.channel.updates")
                    .setSmallIcon(mActivity.getApplicationInfo().icon)
                    .setContentTitle(mActivity.getString(R.string.document_download_update_notification_title))
                    .setContentText(mActivity.getString(R.string.document_download_update_notification_message, file.getName()))
                    .setContentIntent(openPendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.addAction(actionDismiss);
            notificationBuilder.addAction(actionOpen);
            Notification notification = notificationBuilder.build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mActivity);
            notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    public void onStop() {
        // Closing here keeps the dialog from lingering once the fragment stops; the download is
        // not cancelled, so onFinish can still open the file.
        closeDialog();
        super.onStop();
    }

}
