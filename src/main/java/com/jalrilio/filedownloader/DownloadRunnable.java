/*
 * Performs one HTTP GET download on a worker thread. It reads the task's settings through
 * TaskRunnableDownloadMethods and reports back through integer state codes and byte progress
 * calls. If the file already exists in its folder, the last-modified value is sent as an
 * If-Modified-Since header or a synchronized_date query, chosen by the strategy, so the server can
 * answer 304. The body is streamed into a cache output stream. The name stays recorded in
 * DownloadingRepository from the moment that stream opens until state 3 is reported. The finally
 * block closes both streams and clears the task's thread.
 */
package com.jalrilio.filedownloader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

class DownloadRunnable implements Runnable {

    /**
     * Lets the runnable read the task's request settings and report its thread, state codes and
     * byte progress back. FileDownloadTask implements it through its inner DownloadCallback.
     */
    interface TaskRunnableDownloadMethods {

        Context getContext();

        String getUrl();
        String getName();
        String getFolderPath();
        List<Query> getQueries();
        List<Header> getHeaders();
        LastModifiedStrategy getLastModifiedStrategy();

        void setDownloadThread(Thread thread);

        void handleDownloadState(int state);
        void handleProgress(long totalSize, long currentSize);
    }

    final TaskRunnableDownloadMethods mFileDownloadTask;

    DownloadRunnable(TaskRunnableDownloadMethods fileDownloadTask) {
        mFileDownloadTask = fileDownloadTask;
    }

    @Override
    public void run() {
        // Publishes the worker thread so the task can reach it. The finally block sets it back to
        // null.
        mFileDownloadTask.setDownloadThread(Thread.currentThread());

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // A 2 KB copy buffer: each read moves at most 2048 bytes and produces one progress report.
        byte[] buffer = new byte[2048];
        OutputStream outputStream = null;

        Context context = mFileDownloadTask.getContext();
        String url = mFileDownloadTask.getUrl();
        String name = mFileDownloadTask.getName();
        String folderPath = mFileDownloadTask.getFolderPath();
        List<Query> queries = mFileDownloadTask.getQueries();
        List<Header> headers = mFileDownloadTask.getHeaders();

        String logMessage = " -- Downloading file:" + name +
                " on " + Thread.currentThread();

        Logger.d("STARTING" + logMessage);

        // An existing file switches to update mode, where a conditional request lets the server
        // reply 304 instead of resending the body.
        if (StorageHelper.existsFile(name, folderPath)) {
            Logger.d("UPDATE" + logMessage);
            // 1: existing file is being updated
            mFileDownloadTask.handleDownloadState(1);

            LastModifiedStrategy lastModifiedStrategy = mFileDownloadTask.getLastModifiedStrategy();
            // Any strategy other than HEADER or QUERY adds no condition, so the request stays
            // unconditional.
            switch (lastModifiedStrategy) {
                case HEADER:
                    // The header and query lists are the task's own lists, so a condition added
                    // here stays on the task after this run.
                    headers.add(new Header("If-Modified-Since", StorageHelper.getLastModified(name, folderPath)));
                    break;
                case QUERY:
                    queries.add(new Query("synchronized_date", StorageHelper.getLastModified(name, folderPath)));
                    break;
            }
        } else {
            Logger.d("NEW FILE" + logMessage);
            // 0: first download of the file
            mFileDownloadTask.handleDownloadState(0);
        }

        // Connectivity is checked after state 0 or 1 is reported, so the callback sees that state
        // before state 4.
        if (!ApplicationUtil.isNetworkAvailable(context)) {
            Logger.e("NO CONNECTION" + logMessage);
            // 4: no connection
            mFileDownloadTask.handleDownloadState(4);
            return;
        }

        try {
            // The body is written to a cache stream rather than straight into folderPath. The name
            // is recorded as in progress only once that stream has opened.
            outputStream = StorageHelper.getCacheOutputStream(context, name);
            DownloadingRepository.insert(name);
        } catch (IOException e) {
            Logger.d("Can't open OutputStream" + logMessage);
            // 7: write error
            mFileDownloadTask.handleDownloadState(7);
            return;
        }

        InputStream inputStream = null;

        try {

            // An interrupt is only logged here. Thread.interrupted also clears the flag, so the
            // download carries on.
            if (Thread.interrupted()) {
                Logger.w("Current thread interrupted...");
            }

            // formatURL builds url?q1&q2 from the query list, which may now include
            // synchronized_date.
            HttpURLConnection httpURLConnection = (HttpURLConnection) formatURL(url, queries)
                    .openConnection();
            httpURLConnection.setRequestMethod("GET");
            addHttpProperties(httpURLConnection, headers);
            // Connecting and each blocking read are bounded at 5 s.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);

            Logger.d("HTTP GET REQUEST url:" + httpURLConnection.getURL() + " Headers:" + headers + logMessage);

            // Sends the request and blocks for the status line. A connect or read timeout surfaces
            // as SocketTimeoutException, which becomes state 5 below.
            int httpResponseCode = httpURLConnection.getResponseCode();

            Logger.d("HTTP RESPONSE CODE: " + httpResponseCode + logMessage);

            switch (httpResponseCode) {
                case HttpURLConnection.HTTP_OK:
                    Logger.d("DOWNLOAD" + logMessage);
                    // 2: download started
                    mFileDownloadTask.handleDownloadState(2);

                    if (Thread.interrupted()) {
                        Logger.w("Current thread interrupted...");
                    }

                    inputStream = httpURLConnection.getInputStream();

                    if (Thread.interrupted()) {
                        Logger.w("Current thread interrupted...");
                    }

                    // getContentLength returns -1 when the length is unknown or above
                    // Integer.MAX_VALUE, so totalSize in progress reports can be -1.
                    int fileSize = httpURLConnection.getContentLength();
                    int totalBytesRead = 0;
                    int bytesRead;

                    // Example: a 5000-byte body read with full buffers arrives as 2048, 2048 and
                    // 904 bytes, giving progress (5000, 2048), (5000, 4096) and (5000, 5000).
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        try {
                            outputStream.write(buffer, 0, bytesRead);
                        } catch (IOException e) {
                            // A failed write reports state 7 and returns. The finally block still
                            // closes both streams.
                            mFileDownloadTask.handleDownloadState(7);
                            return;
                        }

                        totalBytesRead += bytesRead;
                        mFileDownloadTask.handleProgress(fileSize, totalBytesRead);

                        if (Thread.interrupted()) {
                            Logger.w("Current thread interrupted...");
                        }
                    }

                    // 3: finished
                    mFileDownloadTask.handleDownloadState(3);
                    // The in-progress record is removed only on the paths that report state 3.
                    // Failure states leave the name in DOWNLOADING.
                    DownloadingRepository.delete(name);
                    Logger.d("FINISH" + logMessage);
                    break;
                // Both 401 and 403 map to state 10.
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    // 10: unauthorized
                    mFileDownloadTask.handleDownloadState(10);
                    break;
                // A 304 reply means the stored copy is current. It reports the same finish state 3
                // without any bytes written and without state 2, so the task sees an update with
                // no change.
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    // not modified is reported as finished
                    mFileDownloadTask.handleDownloadState(3);
                    DownloadingRepository.delete(name);
                    break;
                // Any other status code, such as 404 or 500, reports state 6.
                default:
                    // 6: not available
                    mFileDownloadTask.handleDownloadState(6);
                    break;
            }
        } catch (SocketTimeoutException e) {
            Logger.e("TIMEOUT: " + e + logMessage);
            // 5: time out
            mFileDownloadTask.handleDownloadState(5);
        } catch (IOException e) {
            // A generic I/O failure is classified by checking connectivity again: a working
            // network gives state 8, no network gives state 4.
            if (ApplicationUtil.isNetworkAvailable(context)) {
                Logger.e("UNKNOWN: " + e + logMessage);
                // 8: unknown error
                mFileDownloadTask.handleDownloadState(8);
            } else {
                Logger.e("NO CONNECTION: " + e + logMessage);
                mFileDownloadTask.handleDownloadState(4);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }

            mFileDownloadTask.setDownloadThread(null);
            // Clears any interrupt flag left on the worker thread so it does not carry over to
            // later work on that thread.
            Thread.interrupted();
        }
    }

    /**
     * Appends each query's toString, which is URL-encoded: url plus queries q1, q2 gives url?q1&q2;
     * no queries leaves url unchanged.
     */
    private URL formatURL(String url, List<Query> queries) throws MalformedURLException {
        StringBuilder formattedURLBuilder = new StringBuilder(url);

        if (!queries.isEmpty()) {
            formattedURLBuilder.append('?');
            for (int i = 0; i < queries.size(); i++) {
                formattedURLBuilder.append(queries.get(i));
                if (i < queries.size() - 1) {
                    formattedURLBuilder.append('&');
                }
            }
        }

        return new URL(formattedURLBuilder.toString());
    }

    /**
     * setRequestProperty overwrites, so a later header with the same property replaces an earlier
     * one.
     */
    private void addHttpProperties(HttpURLConnection httpURLConnection, List<Header> headers) {
        for (Header header : headers) {
            httpURLConnection.setRequestProperty(header.getProperty(), header.getValue());
        }
    }
}
