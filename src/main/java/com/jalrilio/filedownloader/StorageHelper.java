/*
 * Static file helpers for the downloader, working in two places: the app's cache directory, where
 * downloads are written through getCacheOutputStream, and a caller-given root directory that holds
 * finished files. move copies a cache file into the root directory and then removes the cache
 * copy. getLastModified formats a stored file's modification time as an HTTP date, and the
 * remaining methods check, fetch, list or delete single files in either place.
 */
package com.jalrilio.filedownloader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class StorageHelper {

    public static File getFile(String filename, String rootDir) {
        return new File(getMainDirectory(rootDir), filename);
    }

    public static boolean existsFile(String filename, String rootDir) {
        return new File(getMainDirectory(rootDir), filename).exists();
    }

    public static boolean existsCacheFile(Context context, String filename) {
        return new File(getCacheDirectory(context), filename).exists();
    }

    public static boolean deleteFile(String filename, String rootDir) {
        return new File(getMainDirectory(rootDir), filename).delete();
    }

    public static boolean deleteCacheFile(Context context, String filename) {
        return new File(getCacheDirectory(context), filename).delete();
    }

    public static File[] listCachedFiles(Context context) {
        // listFiles returns null when the cache directory cannot be read, and an empty array when
        // it holds no files.
        return getCacheDirectory(context).listFiles();
    }

    public static String getLastModified(String filename, String rootDir) {
        // Produces the RFC 1123 form of HTTP date headers, in UTC with English names. A missing
        // file has lastModified 0, which formats as the Unix epoch.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        df.setTimeZone(tz);
        return df.format(new Date(new File(getMainDirectory(rootDir), filename).lastModified()));
    }

    /**
     * The cache file is deleted only after a successful copy, and copy errors are just
     * printed. If the cache file is missing, the destination is never opened and the method
     * returns false.
     */
    public static boolean move(Context context, String filename, String rootDir) {
        File cacheFile = new File(getCacheDirectory(context), filename);
        File mainFile = new File(getMainDirectory(rootDir), filename);
        FileChannel source = null;
        FileChannel destination = null;
        boolean copied = false;
        try {
            // Runs before the cache file is opened, so destination folders are created even when
            // the copy then fails.
            createParentDirIfExisting(mainFile);
            source = new FileInputStream(cacheFile).getChannel();
            destination = new FileOutputStream(mainFile).getChannel();
            source.transferTo(0, source.size(), destination);
            copied = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    // A failed close of the destination may mean data was not written, so it
                    // counts as a failed copy and the cache file is kept.
                    copied = false;
                    e.printStackTrace();
                }
            }
        }
        return copied && cacheFile.delete();
    }

    public static FileOutputStream getCacheOutputStream(Context context, String filename) throws IOException {
        File outFile = new File(getCacheDirectory(context), filename);
        // Deleting first makes the stream start on an empty file even if an earlier download left
        // one behind; the results of delete and createNewFile are ignored. The caller owns the
        // returned stream and must close it.
        outFile.delete();
        createParentDirIfExisting(outFile);
        outFile.createNewFile();
        return new FileOutputStream(outFile);
    }

    private static File getMainDirectory(String rootPath) {
        // The path is used as given; a relative path resolves against the process working
        // directory.
        return new File(rootPath);
    }

    static File getDefaultMainDirectory(Context context) {
        return context.getFilesDir();
    }

    private static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    private static void createParentDirIfExisting(File file) {
        if (!file.getParentFile().exists()) {
            // mkdirs also creates missing ancestors; its result is not checked, so a failure shows
            // up later when the file is opened.
            file.getParentFile().mkdirs();
        }
    }

}
