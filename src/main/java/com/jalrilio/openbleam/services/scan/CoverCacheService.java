/*
 * Fetches cover template and design text by URL and caches it under the app cache directory, in a
 * templates or designs subfolder, with the given md5 as the file name. Both public methods pick
 * the cache file and pass it to loadCached, which reads the file if present, or else downloads it
 * with downloadStore, stores it through a temporary file and reads it back. The md5 alone is the
 * key, so a new URL with an unchanged md5 is served from the cache, while a new md5 starts a fresh
 * download.
 */
package com.jalrilio.openbleam.services.scan;

import android.content.Context;

import com.jalrilio.openbleam.services.common.auth.TokenManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Internal cover cache service used by this SDK.
 */
public final class CoverCacheService {

    private static final String TEMPLATE_CACHE_FOLDER = "templates";
    private static final String DESIGN_CACHE_FOLDER = "designs";

    public static String loadCoverTemplate(Context context, String templateUrl, String md5) throws IOException, DownloadCoverException {
        return loadCached(getCoverTemplateFile(context, md5), templateUrl, "template");
    }

    public static String loadCoverDesign(Context context, String designUrl, String md5) throws IOException, DownloadCoverException {
        return loadCached(getCoverDesignFile(context, md5), designUrl, "design");
    }

    /**
     * The cached file only appears once a download is complete, so an existing file is read as
     * is. Otherwise the download goes to a temporary file that is renamed into place.
     */
    private static String loadCached(File cachedFile, String fileUrl, String kind) throws IOException, DownloadCoverException {
        if (cachedFile.exists()) { // If true, cached file exist
            return readFile(cachedFile);
        }

        // The temporary file is created in the cache folder itself, so the rename stays within one
        // directory and a reader never sees a half-written cached file.
        File tempFile = File.createTempFile(kind, ".tmp", cachedFile.getParentFile());
        try {
            // copyInputStreamToFile closes the response body stream after copying it.
            FileUtils.copyInputStreamToFile(downloadStore(fileUrl), tempFile);
            // A failed rename is tolerated when the cached file exists anyway, for example because
            // a concurrent call stored the same md5 first.
            if (!tempFile.renameTo(cachedFile) && !cachedFile.exists()) {
                throw new IOException("Could not store " + kind + " " + cachedFile.getName());
            }
        } finally {
            // Drop any leftover temporary file so the next call retries the download
            tempFile.delete();
        }
        return readFile(cachedFile);
    }

    private static InputStream downloadStore(String fileUrl) throws IOException, DownloadCoverException {
        final OkHttpClient client = new OkHttpClient();
        final Request.Builder builder = new Request.Builder().url(fileUrl);
        // The bearer header is added only when a token is available; otherwise the request is sent
        // without authorization.
        final String token = TokenManager.INSTANCE.accessToken();
        if (token != null) {
            builder.addHeader("Authorization", "Bearer " + token);
        }
        final Response response = client.newCall(builder.build()).execute();

        // Any non-2xx status, e.g. 404, closes the response and reports the URL and code; on
        // success the caller owns the open body stream.
        if (!response.isSuccessful()) {
            response.close();
            throw new DownloadCoverException(fileUrl, response.code());
        }

        return response.body().byteStream();
    }

    private static String readFile(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            return IOUtils.toString(fis);
        }
    }

    private static File getCoverTemplateFile(Context context, String md5) {
        File cacheFolder = getCacheFolder(context, TEMPLATE_CACHE_FOLDER);
        return new File(cacheFolder, md5);
    }

    private static File getCoverDesignFile(Context context, String md5) {
        File cacheFolder = getCacheFolder(context, DESIGN_CACHE_FOLDER);
        return new File(cacheFolder, md5);
    }

    private static File getCacheFolder(Context context, String folderName) {
        File cacheFolder = new File(context.getCacheDir(), folderName);
        // mkdir returns false when the folder already exists; the result is ignored, so calling
        // this on every lookup is harmless.
        cacheFolder.mkdir();
        return cacheFolder;
    }

}
