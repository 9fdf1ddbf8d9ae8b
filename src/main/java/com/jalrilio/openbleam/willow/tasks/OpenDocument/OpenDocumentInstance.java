/*
 * Fetches a document from an evaluated path, caches it in the app's private files directory under
 * a name derived from the path, and hands it to an external PDF viewer. The constructor inflates
 * the layout and starts a Downloader thread at once, so work begins as soon as the instance
 * exists. Downloader either reuses the cached file or downloads it with OkHttp, then builds a
 * content URI through FileProvider, starts an ACTION_VIEW activity and posts engine.back to the
 * main looper. Failures are only logged, and the task then stays on its view.
 */
package com.jalrilio.openbleam.willow.tasks.OpenDocument;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.FileProvider;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.WillowFileProvider;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;
import com.jalrilio.openbleam.willow.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

public class OpenDocumentInstance extends TaskInstance<OpenDocumentConfiguration>
{
    private final View view;

    public OpenDocumentInstance(final WillowEngine engine, final Context androidContext, final OpenDocumentConfiguration configuration) {
        super(engine, androidContext, configuration);
        // Inflated with no parent, so the layout's root layout params are not applied; this view
        // is what getAndroidView returns while the download runs.
        view = LayoutInflater.from(androidContext).inflate(R.layout.task_open_document, null);
        // Started from the constructor, so the thread may read configuration and engine before any
        // other setup a subclass or caller does.
        new Downloader().start();
    }

    @Override
    public View getAndroidView() {
        return view;
    }

    /**
     * Non-static inner thread that reads engine, configuration and androidContext from the
     * enclosing instance.
     */
    class Downloader extends Thread
    {
        @Override
        public void run()
        {
            // get the path
            final OpenDocumentBindings bindings = configuration.getBindings();
            // The binding is an expression evaluated by the engine; the resulting string is both
            // the download URL and the cache key.
            final String path = engine.evaluateAsString(bindings.getPath());

            // prepare the docs directory
            final File docsDir = new File(androidContext.getFilesDir(), "docs");
            docsDir.mkdirs();
            // The same path always hashes to the same name, so opening a document a second time
            // finds it on disk and skips the download; the ".pdf" suffix is fixed.
            final String localFileName = Md5Util.ofString(path) + ".pdf";
            final File localFile = new File(docsDir, localFileName);

            // if the file already exists, launch it
            if (localFile.isFile())
            {
                // The cached case launches from yet another thread, and the Downloader thread ends
                // right after starting it.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        final Uri uri = FileProvider.getUriForFile(androidContext,
                                WillowFileProvider.getAuthority(androidContext), localFile);
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/pdf");
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // Lets the receiving viewer read the content URI, since the file lives in
                        // app-private storage.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        androidContext.startActivity(intent);
                        // engine.back must run on the main thread, so it is posted there from this
                        // background thread after the viewer is started.
                        new Handler(androidContext.getMainLooper()).post(engine::back);
                    }
                }.start();
            }
            // otherwise the file is downloaded first
            else
            {
                // download the file
                final Request request = new Request.Builder().url(path).build();
                final OkHttpClient client = new OkHttpClient();
                try (final Response response = client.newCall(request).execute()) {
                    // A non-2xx status returns before any file is written, so the next run tries
                    // the download again.
                    if (!response.isSuccessful()) {
                        Log.e("willow", "unexpected response code " + response.code());
                        return;
                    }
                    try (final InputStream is = response.body().byteStream()) {
                        try (final OutputStream os = new FileOutputStream(localFile))
                        {
                            // FileOutputStream creates or truncates localFile, and the body is
                            // streamed into it.
                            IOUtils.copy(is, os);
                        }
                    } catch (IOException e) {
                        Log.e("willow", "problem while copying the body to the local file", e);
                        // Removes a partly written file so the isFile check does not treat a
                        // broken download as cached.
                        localFile.delete();
                        return;
                    }

                    // launch the local file
                    final Uri uri = FileProvider.getUriForFile(androidContext,
                            WillowFileProvider.getAuthority(androidContext), localFile);
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    androidContext.startActivity(intent);
                    // Same hand-off as the cached branch: the viewer is started first, then the
                    // engine leaves this task.
                    new Handler(androidContext.getMainLooper()).post(engine::back);
                } catch (IOException e) {
                    // Covers failures from executing the call, such as network errors; nothing is
                    // launched and the view stays.
                    Log.e("willow", "problem while executing the request", e);
                }
            }
        }
    }
}
