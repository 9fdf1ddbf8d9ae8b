/*
 * Describes one file download and tracks its lifecycle. Headers are configured before execute, and
 * execute hands the task to FileDownloaderManager with a fresh DownloadRunnable. The runnable
 * reports integer states back through the inner DownloadCallback. resolveState turns those codes
 * into flag changes and Callback calls, normally on the UI thread, and removes the task from the
 * manager on every final state except 9. The running, cancelled and executed flags make the task
 * single-use: once executed is set, execute, addHeader and cancel do nothing. Tasks compare equal
 * by file name.
 */
package com.jalrilio.filedownloader;

import android.content.Context;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask {

    /**
     * Created anew by execute and exposed within the package through getDownloadRunnable.
     */
    private DownloadRunnable downloadRunnable;

    /**
     * Shared with the runnable by reference, so an update run appends its conditional header or
     * query to these lists.
     */
    private List<Query> queries;
    private List<Header> headers;

    private LastModifiedStrategy lastModifiedStrategy;

    private Context context;
    private String url;
    private String name;
    private String folderPath;

    /**
     * The worker thread running the download, set and cleared by the runnable. It is null outside
     * a run.
     */
    private Thread currentThread;

    private Callback mCallback;

    /**
     * running is set by execute and cleared on every final state. executed is set on those same
     * states and never reset, so a finished task cannot run again. cancelled is set by cancel and
     * also blocks any later execute or addHeader.
     */
    private boolean running = false;
    private boolean cancelled = false;
    private boolean executed = false;

    /**
     * isUpdate records that the file existed when the run began (state 1). hasChanged records that
     * a 200 body was downloaded during an update (state 2). When isSync is false, state handling
     * is posted to the UI thread; when true, it runs on the reporting thread.
     */
    private boolean isUpdate;
    private boolean hasChanged;
    private boolean isSync;

    public FileDownloadTask(Context context, String url, String name, String folderPath,
                            LastModifiedStrategy lastModifiedStrategy) {
        this.context = context;
        this.url = url;
        this.name = name;
        this.folderPath = folderPath;
        this.lastModifiedStrategy = lastModifiedStrategy;
        this.queries = new ArrayList<>();
        this.headers = new ArrayList<>();

        // Every task starts with a User-Agent header, added while all flags are still false.
        addHeader("User-Agent", Constants.USER_AGENT);
    }

    public FileDownloadTask(Context context, String url, String name, String folderPath,
                            LastModifiedStrategy lastModifiedStrategy,
                            String username, String password) {
        this(context, url, name, folderPath, lastModifiedStrategy);

        // A Basic header is added only when both credentials are non-null. For example, user a
        // with password b encodes a:b and gives Basic YTpi.
        if (username != null && password != null) {
            String encoded = Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
            addHeader("Authorization", "Basic " + encoded);
        }
    }

    public String getName() {
        return name;
    }

    public void setLastModifiedStrategy(LastModifiedStrategy lastModifiedStrategy) {
        this.lastModifiedStrategy = lastModifiedStrategy;
    }

    public FileDownloadTask addHeader(String property, String value) {
        // Headers can only be added before execute. After that the call is ignored but still
        // returns this for chaining.
        if (!isRunning() && !isCancelled() && !isExecuted()) {
            Header header = new Header(property, value);
            Logger.i("Adding header:" + header + " for task:" + this);
            headers.add(header);
        }
        return this;
    }

    public void execute(Callback callback) {
        if (!isRunning() && !isCancelled() && !isExecuted()) {
            Logger.i("Adding to the worker queue task:" + this);
            // Per-run flags are reset before the runnable is created, so states it reports start
            // from a clear hasChanged.
            running = true;
            hasChanged = false;
            isSync = false;

            downloadRunnable = new DownloadRunnable(new DownloadCallback());
            mCallback = callback;

            // A false result from the manager is only logged, and running stays true.
            if (!FileDownloaderManager.getInstance().execute(FileDownloadTask.this)) {
                Logger.i("Task already running:" + this);
            }
        } else {
            Logger.i("Can't execute task:" + this);
        }
    }

    public void cancel() {
        // Only a task that is running and not yet finished can be cancelled.
        if (isRunning() && !isCancelled() && !isExecuted()) {
            Logger.i("Cancelling task:" + this);
            cancelled = true;
            FileDownloaderManager.getInstance().stopTask(FileDownloadTask.this);
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized boolean isExecuted() {
        return executed;
    }

    DownloadRunnable getDownloadRunnable() {
        return downloadRunnable;
    }

    synchronized Thread getCurrentThread() {
        return currentThread;
    }

    private class DownloadCallback implements DownloadRunnable.TaskRunnableDownloadMethods {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getFolderPath() {
            return folderPath;
        }

        @Override
        public List<Query> getQueries() {
            return queries;
        }

        @Override
        public List<Header> getHeaders() {
            return headers;
        }

        @Override
        public LastModifiedStrategy getLastModifiedStrategy() {
            return lastModifiedStrategy;
        }

        @Override
        public synchronized void setDownloadThread(Thread thread) {
            currentThread = thread;
        }

        @Override
        public void handleDownloadState(int state) {
            // Without a callback, states are dropped entirely, including the flag updates in
            // resolveState, so running and executed stay unchanged.
            if (mCallback != null) {
                if (!isSync) {
                    // Posting moves resolveState, and with it every Callback call except progress,
                    // onto the UI thread.
                    FileDownloaderManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resolveState(state);
                        }
                    });
                } else {
                    resolveState(state);
                }
            }
        }

        @Override
        public void handleProgress(final long totalSize, final long currentSize) {
            if (mCallback != null) {
                FileDownloaderManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onProgressUpdate(totalSize, currentSize);
                    }
                });
            }
        }
    }

    /**
     * Deletes the cache copy by name. It is used on failures and on an update that was not
     * downloaded again.
     */
    private void eraseIncompleteFile() {
        Logger.i("Remove incomplete file from task:" + this);
        StorageHelper.deleteCacheFile(context, name);
    }

    /**
     * Maps the runnable's codes: 0 and 1 set update mode, 2 signals a start, 3 is success, 4 to 8
     * and 10 are failures, and 9 ends the task silently. Unknown codes are ignored.
     */
    private void resolveState(int state) {
        switch (state) {
            case 0: // first download
                isUpdate = false;
                break;

            case 1: // update of an existing file
                isUpdate = true;
                // onUpdate receives the existing file before any network request is made.
                mCallback.onUpdate(StorageHelper.getFile(name, folderPath));
                break;

            case 2: // download started
                if (isUpdate) {
                    // hasChanged is set only here, so an update counts as changed only when the
                    // server answered 200.
                    hasChanged = true;
                    mCallback.onUpdateStart();
                } else {
                    mCallback.onFirstDownloadStart();
                }
                break;

            case 3: // finished
                running = false;
                executed = true;

                // An update answered with 304 wrote no new body, so its cache file is removed.
                // Example: isUpdate true and hasChanged false.
                if (isUpdate && !hasChanged) {
                    eraseIncompleteFile();
                }

                // The task is removed from the manager before onFinish runs.
                FileDownloaderManager.getInstance().removeTask(FileDownloadTask.this);
                mCallback.onFinish(new Result(context, name, folderPath, isUpdate, hasChanged));
                break;

            case 4: // no connection
                // Unlike the other failures, no connection leaves the cache file in place.
                running = false;
                executed = true;
                FileDownloaderManager.getInstance().removeTask(FileDownloadTask.this);
                mCallback.onFailure(FileDownloadError.NO_CONNECTION);
                break;

            case 5: // time out
                running = false;
                executed = true;
                eraseIncompleteFile();
                FileDownloaderManager.getInstance().removeTask(FileDownloadTask.this);
                mCallback.onFailure(FileDownloadError.TIME_OUT);
                break;

            case 6: // not available
                running = false;
                executed = true;
                eraseIncompleteFile();
                FileDownloaderManager.getInstance().removeTask(FileDownloadTask.this);
                mCallback.onFailure(FileDownloadError.NOT_AVAILABLE);
                break;

            case 7: // write error
                running = false;
                executed = true;
                eraseIncompleteFile();
                FileDownloaderManager.getInstance().removeTask(FileDownloadTask.this);
                mCallback.onFailure(FileDownloadError.WRITE_ERROR);
                break;

            case 8: // unknown error
                running = false;
                executed = true;
                eraseIncompleteFile();
                FileDownloaderManager.getInstance().removeTask(FileDownloadTask.this);
                mCallback.onFailure(FileDownloadError.UNKNOWN);
                break;

            case 9: // stopped without callback
                // Ends the task without notifying the callback or removing it from the manager.
                running = false;
                executed = true;
                eraseIncompleteFile();
                break;

            case 10: // unauthorized
                running = false;
                executed = true;
                eraseIncompleteFile();
                FileDownloaderManager.getInstance().removeTask(FileDownloadTask.this);
                mCallback.onFailure(FileDownloadError.UNAUTHORIZED);
                break;

            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "(file: " + name + ")";
    }

    @Override
    public boolean equals(Object o) {
        // Two tasks for the same name are equal, whatever their URL or folder.
        return o instanceof FileDownloadTask && name.equals(((FileDownloadTask)o).name);
    }
}
