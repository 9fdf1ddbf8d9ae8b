/*
 * Handles opaque "webhook:" URIs by requesting the wrapped URL on an AsyncTask and reporting the
 * outcome through an optional Callback. doExecute returns true as soon as the task starts, so the
 * result reaches the caller only through onProgress followed by onSuccess or onFail, all called on
 * the background thread. A 2xx response code counts as success; any other code, or an IOException
 * once the URL is parsed, reports failure.
 */
package com.jalrilio.mdk.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebhookActionHandler extends ActionHandlerAbstract {

    /**
     * May be null, since every callback call in the task is guarded.
     */
    public Callback mCallback;

    // region: Constructors
    public WebhookActionHandler(Activity context, Callback callback) {
        super(context);
        mCallback = callback;
    }
    // endregion: Constructors

    @Override
    public boolean doExecute(Uri action) {
        if (!"webhook".equals(action.getScheme()) || !action.isOpaque()) {
            return false;
        }
        // Each action gets its own task, holding the callback current at this moment.
        HttpRequestTask httpRequestTask = new HttpRequestTask(mCallback, action);
        httpRequestTask.execute();
        return true;
    }

    public interface Callback {
        void onProgress(URL url);
        void onSuccess(URL url, String message);
        void onFail(URL url, String error);
    }

    public static final class HttpRequestTask extends AsyncTask<Void, Void, Void> {

        public Callback mCallback;
        @SuppressLint("StaticFieldLeak")
        public Uri mAction;

        public HttpRequestTask(Callback callback, Uri action) {
            mCallback = callback;
            mAction = action;
        }

        @Override
        public final Void doInBackground(Void... params) {
            HttpURLConnection connection = null;
            URL url = null;
            try {
                // A malformed address throws here, before url is set, so no callback is made.
                url = new URL(mAction.getSchemeSpecificPart());
                // openConnection does not send anything yet; the request goes out on the first
                // getResponseCode call.
                connection = (HttpURLConnection) url.openConnection();
                if (mCallback != null) {
                    mCallback.onProgress(url);
                }
                // The second getResponseCode returns the code already read rather than repeating
                // the request.
                if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                    if (mCallback != null) {
                        mCallback.onSuccess(url, String.valueOf(connection.getResponseMessage()));
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onFail(url, String.valueOf(connection.getResponseMessage()));
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                if (mCallback != null && url != null) {
                    mCallback.onFail(url, String.valueOf(ex.getLocalizedMessage()));
                }
            } finally {
                // Runs on every path, whether the request succeeded, failed or threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
    }
}
