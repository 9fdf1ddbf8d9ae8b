/*
 * Evaluates a configured script and writes the result as pretty-printed JSON to <uniqueId>.json in
 * the app files directory, where the loading task can read it back. The constructor inflates a
 * static layout and sets success to false. resume does the work, then updates data, the optional
 * global copy and success, and finally calls engine.next().
 */
package com.jalrilio.openbleam.willow.tasks.DataSaver;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import lombok.val;

public class DataSaverInstance extends TaskInstance<DataSaverConfiguration> {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final View view;

    public DataSaverInstance(WillowEngine engine,
                             Context androidContext,
                             DataSaverConfiguration configuration) {
        super(engine, androidContext, configuration);

        this.view = LayoutInflater.from(androidContext).inflate(R.layout.task_data_saver, null);

        // Starts false, so a failed save still leaves a defined success output.
        engine.addToContext("success", false);
    }

    @Override
    public View getAndroidView() {
        return view;
    }

    @Override
    public void resume() {
        val file = new File(androidContext.getFilesDir(), configuration.getUniqueId() + ".json");
        Log.i("willow", "file=" + file.getAbsolutePath());
        // The data is evaluated and serialized first; only then does the writer create or
        // overwrite the file, and it is closed, flushing the JSON, before the finally block runs.
        try {
            val data = engine.evaluateScript(configuration.getData());
            Log.i("willow", "data=" + data);
            // A null result serializes to the text null, which the loader later parses back to
            // null and reports as a failure.
            val json = GSON.toJson(data);
            try (Writer writer = new FileWriter(file)) {
                writer.write(json);
            }
            // Reached only after the file has been written and closed, so the context gets data
            // and success only when the save succeeded.
            engine.addToContext("data", data);
            if (configuration.getGlobalVariableName() != null) {
                engine.addToGlobalContext(configuration.getGlobalVariableName(), data);
            }
            engine.addToContext("success", true);
        } catch (IOException | JsonIOException e) {
            Log.e("willow", e.getMessage(), e);
        } finally {
            // This runs in finally, so the flow moves on even when the write fails.
            engine.next();
        }
    }
}
