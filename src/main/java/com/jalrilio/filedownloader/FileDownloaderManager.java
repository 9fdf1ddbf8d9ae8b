/*
 * Coordinates file downloads through one process-wide instance. initialize builds a fresh
 * instance, shuts down the previous one's thread pool and clears cached files. downloadFile only
 * creates a FileDownloadTask; execute registers it in a synchronized task list and queues its
 * runnable on a pool sized to the processor count, capped at 8. getFile and deleteFile check that
 * list, so a file whose name is still being downloaded is neither moved nor deleted. runOnUiThread
 * lets background work post back to the main thread.
 */
package com.jalrilio.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class FileDownloaderManager {

    /**
     * Core pool size is the processor count capped at 8: 4 processors give 4 core threads, 12 give
     * 8.
     */
    private static int NUMBER_OF_CORES =

            Runtime.getRuntime().availableProcessors() < 8?Runtime.getRuntime().availableProcessors():8;

    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    private final BlockingQueue<Runnable> mDownloadWorkQueue;

    private final List<FileDownloadTask> mFileDownloadTasks;

    private final ThreadPoolExecutor mDownloadThreadPool;

    private Handler mHandler;

    private Context context;
    private LastModifiedStrategy lastModifiedStrategy;

    private String username;
    private String password;

    /**
     * Replaced on every initialize call; getInstance returns null until the first call.
     */
    private static FileDownloaderManager instance;

    private FileDownloaderManager(Context context, LastModifiedStrategy lastModifiedStrategy, boolean isLoggingActive) {
        this.context = context;
        this.lastModifiedStrategy = lastModifiedStrategy;

        Logger.setLoggingEnable(isLoggingActive);
        this.mDownloadWorkQueue = new LinkedBlockingQueue<>();
        this.mFileDownloadTasks = new ArrayList<>();
        this.mDownloadThreadPool = new ThreadPoolExecutor(NUMBER_OF_CORES,
                8,
                1,
                KEEP_ALIVE_TIME_UNIT,
                this.mDownloadWorkQueue);

        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized void initialize(Context context, LastModifiedStrategy strategy, boolean isLoggingActive) {
        if (instance != null) {
            // shutdown stops the old pool from taking new tasks but lets downloads already queued
            // there finish.
            instance.mDownloadThreadPool.shutdown();
        }
        instance = new FileDownloaderManager(context, strategy, isLoggingActive);
        DatabaseHandler.initialize(context);
        // Must run after instance is assigned, because clearCache is reached through getInstance.
        getInstance().clearCache();
    }

    public static synchronized FileDownloaderManager getInstance() {
        return instance;
    }

    public File getFile(String name, String rootDir) {
        // Matching is by name only, so an active download of the same name into any directory
        // makes this return null.
        if (isFileDownloading(name)) {
            return null;
        }

        // A finished download stays in the app cache until read; moving it first places it under
        // rootDir. The returned File may still not exist.
        if (StorageHelper.existsCacheFile(context, name)) {
            StorageHelper.move(context, name, rootDir);
        }

        return StorageHelper.getFile(name, rootDir);
    }

    public boolean deleteFile(String name, String rootDir) {
        if (isFileDownloading(name)) {
            return false;
        }

        return StorageHelper.deleteFile(name, rootDir);
    }

    /**
     * Builds the task without starting it; pass it to execute. Credentials go to the task only
     * when both username and password are non-null.
     */
    public FileDownloadTask downloadFile(String url, String name, String outPut) {
        Logger.d("Request download file: " + name + " at url: " + url);
        FileDownloadTask task;
        if (isBasicAuthorization()) {
            task = new FileDownloadTask(context, url, name, outPut, lastModifiedStrategy, username, password);
        } else {
            task = new FileDownloadTask(context, url, name, outPut, lastModifiedStrategy);
        }

        return task;
    }

    public boolean execute(final FileDownloadTask task) {
        // The duplicate check and the add share one lock so two threads cannot both register the
        // same task; duplicates are found through FileDownloadTask's equals.
        synchronized(this) {
            if(mFileDownloadTasks.contains(task)) {
                return false;
            } else {
                mFileDownloadTasks.add(task);
            }
        }

        this.mDownloadThreadPool.execute(task.getDownloadRunnable());

        return true;
    }

    public void stopTask(final FileDownloadTask task) {
        Thread currentThread = task.getCurrentThread();
        DownloadRunnable downloadRunnable = task.getDownloadRunnable();
        if(null != currentThread) {
            // Interrupting only signals the running thread; the download stops when its code
            // reacts to the interrupt.
            currentThread.interrupt();
        }
        if(null != downloadRunnable) {
            // remove succeeds only while the runnable still waits in the queue, not once a thread
            // has taken it.
            this.mDownloadThreadPool.remove(downloadRunnable);
        }
        removeTask(task);
    }

    public synchronized void removeTask(final FileDownloadTask task) {
        this.mFileDownloadTasks.remove(task);
    }

    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    // ---------------------------------------------------------------------------------------------
    // ------------------------------------- Private area ------------------------------------------
    // ---------------------------------------------------------------------------------------------

    private synchronized boolean isFileDownloading(String name) {
        for (FileDownloadTask task : mFileDownloadTasks) {
            if (task.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void clearCache() {
        Logger.d("delete all files from cache");
        DownloadingRepository.deleteAll();
        for (File file : StorageHelper.listCachedFiles(context)) {
            StorageHelper.deleteCacheFile(context, file.getName());
        }
    }

    private boolean isBasicAuthorization() {
        if (this.username != null && this.password != null) {
            return true;
        }
        return false;
    }
}
