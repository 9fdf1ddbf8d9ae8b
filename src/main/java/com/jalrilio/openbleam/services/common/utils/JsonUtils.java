/*
 * Fetches a URL with a blocking HTTP GET and returns the response body as a single string. It
 * returns null when connecting, a non-200 status or reading fails. A malformed URL instead throws
 * IllegalArgumentException.
 */
package com.jalrilio.openbleam.services.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * See provides some utils for JSON.
 */
public class JsonUtils {

    /**
     * Get JSON from a url.
     *
     * @param url The url to get json.
     * @return a JSON String from URL, or null if an error occurred.
     */
    public static String getJson(String url) {
        StringBuilder sb = new StringBuilder();

        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            // This reaches the caller, unlike network errors, because it is outside the try that
            // turns failures into null.
            throw new IllegalArgumentException("invalid url");
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) u.openConnection();
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // getResponseCode sends the request and blocks until the status arrives. Android does
            // not allow this on the main thread.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, such as 204 or 404, is thrown here and turned into a
                // null return by the catch below.
                throw new IOException("Post failed with error code " + code);
            }

            // With no charset given, InputStreamReader decodes using the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String moreData;
            while ((moreData = br.readLine()) != null) {
                // Line breaks are not added back, so "{\n\"a\":1\n}" comes back as "{\"a\":1}".
                sb.append(moreData);
            }

            br.close();
            return sb.toString();
        } catch (Exception e) {
            // Every Exception, runtime ones included, ends here. The caller sees only null, and
            // the trace goes to standard error.
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure, releasing the connection once the body has been read
            // or the request has failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
