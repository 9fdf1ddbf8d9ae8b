/*
 * Fetches JSON from an endpoint on a background thread, stores the parsed body in the engine
 * context under "response", and advances the flow. With SIMPLE caching, resume first reads a body
 * saved earlier in the app's files folder under the binding's unique id. If that body parses, it
 * is published and engine.next() is called at once, and the download thread then only rewrites the
 * cache file. A non-success status also adds "error_code" to the context. resume starts this work
 * only once per instance.
 */
package com.jalrilio.openbleam.willow.tasks.RestRequester;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

public class RestRequesterInstance extends TaskInstance<RestRequesterConfiguration> {
    private final View view;
    private final RestRequesterBindings bindings;

    /**
     * Set on the first resume so that later resumes return early, which stops a second cache read,
     * download or engine.next() from the same instance.
     */
    private boolean alreadyLaunched = false;

    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {}.getType();
    /**
     * Parses into Object.class, so JSON objects become maps, arrays become lists and numbers
     * become Double values in the context.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public RestRequesterInstance(WillowEngine engine, Context context, RestRequesterConfiguration configuration) {
        super(engine, context, configuration);
        bindings = configuration.getBindings();

        view = LayoutInflater.from(context).inflate(R.layout.task_rest_requester, null);

        TextView textView = view.findViewById(R.id.trr_text);
        // The progress text is evaluated once here, against the context as it stands when the
        // instance is built.
        textView.setText(engine.evaluateAsString(bindings.getProgressText()));
    }

    @Override
    public View getAndroidView() {
        return view;
    }

    @Override
    public void resume() {
        if (alreadyLaunched) {
            return;
        }
        alreadyLaunched = true;

        // While true, the download thread must publish "response" and call engine.next(); a usable
        // cached body clears it because resume has already done both.
        boolean nextAfterDownload = true;
        if (bindings.getCachingStartegy() == CachingStartegy.SIMPLE) {
            // The cache and download code use the same folder and file name, so the body one
            // launch writes is what the next launch reads; mkdirs does nothing when the folder
            // exists.
            File folder = new File(androidContext.getFilesDir(), "rest-requester");
            folder.mkdirs();

            Object cachedResponse = null;
            File file = new File(folder, bindings.getUniqueId());
            if (file.isFile()) {
                try (FileInputStream fis = new FileInputStream(file);) {
                    StringWriter sw = new StringWriter();
                    IOUtils.copy(fis, sw);
                    try {
                        // A body that Gson cannot parse, or one that parses to null (such as an
                        // empty file), leaves cachedResponse null and is treated like a missing
                        // cache.
                        cachedResponse = GSON.fromJson(sw.toString(), Object.class);
                    } catch (Exception e) {
                        // unparsable cache: the response is downloaded again
                    }
                } catch (IOException e) {
                    // unreadable cache: the response is downloaded again
                }
            }

            // a cached response lets the flow go on at once; the download only refreshes the cache
            if (cachedResponse != null) {
                engine.addToContext("response", cachedResponse);
                engine.next();
                nextAfterDownload = false;
            }
        }

        // The endpoint is evaluated now, on the calling thread, while header expressions are
        // evaluated later on the worker thread.
        new Requester(nextAfterDownload,
                bindings.getMethod(),
                engine.evaluateAsString(bindings.getEndpoint()),
                bindings.getHeaders(),
                bindings.getCachingStartegy(),
                bindings.getUniqueId()).start();
    }

    @Override
    public void pause() {
        super.pause();
    }

    private class Requester extends Thread {
        private final boolean nextAfterDownload;
        private final Method method;
        private final String endpoint;
        private final List<Header> headers;
        private final CachingStartegy cachingStartegy;
        private final String uniqueId;

        private Requester(boolean nextAfterDownload,
                          Method method,
                          String endpoint,
                          List<Header> headers,
                          CachingStartegy cachingStartegy,
                          String uniqueId) {
            this.nextAfterDownload = nextAfterDownload;
            this.method = method;
            this.endpoint = endpoint;
            this.headers = headers;
            this.cachingStartegy = cachingStartegy;
            this.uniqueId = uniqueId;
        }

        @Override
        public void run() {
            // A null header list sends no extra headers; each key and value is evaluated through
            // the engine before it is added.
            Request.Builder reqBuilder = new Request.Builder().url(endpoint).get();
            if (headers != null) {
                for (Header header : headers) {
                    reqBuilder.addHeader(
                            engine.evaluateAsString(header.getKey()),
                            engine.evaluateAsString(header.getValue()));
                }
            }
            Request request = reqBuilder.build();
            OkHttpClient okHttpClient = new OkHttpClient();

            // Any IOException from the call or from reading the body skips caching and publishing,
            // but the finally block still advances the flow when this thread owns that step.
            try (Response response = okHttpClient.newCall(request).execute();) {
                String responseStr = response.body().string();
                Object responseObj = null;
                try {
                    // A body that is not JSON is logged and leaves responseObj null, so "response"
                    // becomes null. The raw text is still cached, and on the next launch it fails
                    // to parse in resume and counts as a cache miss.
                    responseObj = GSON.fromJson(responseStr, Object.class);
                } catch (JsonParseException e) {
                    Log.w("willow", e.toString(), e);
                }

                // The raw body is written whatever the status code is and replaces any earlier
                // file for this id.
                if (this.cachingStartegy == CachingStartegy.SIMPLE) {
                    File folder = new File(androidContext.getFilesDir(), "rest-requester");
                    folder.mkdirs();

                    File file = new File(folder, uniqueId);
                    try (FileOutputStream fos = new FileOutputStream(file);) {
                        IOUtils.copy(new StringReader(responseStr), fos);
                    } catch (IOException e) {
                        Log.w("willow", e.getMessage(), e);
                    }
                }

                addErrorToContext(response);
                // After a cache hit, "response" keeps the cached value; the fresh body is only
                // seen on a later launch, which reads it from the file.
                if (nextAfterDownload) {
                    engine.addToContext("response", responseObj);
                }
            } catch (IOException e) {
                Log.e("willow", e.toString(), e);
            } finally {
                // Because this runs after exceptions too, a failed download with no cache hit
                // still moves the flow on.
                if (nextAfterDownload) {
                    engine.next();
                }
            }
        }
    }

    private void addErrorToContext(Response response) {
        // isSuccessful covers codes 200 to 299, so for example a 404 stores error_code 404 while a
        // 204 adds nothing.
        if (!response.isSuccessful()) {
            engine.addToContext("error_code", response.code());
        }
    }
}
