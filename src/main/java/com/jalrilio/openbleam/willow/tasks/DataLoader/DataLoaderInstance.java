/*
 * Loads a JSON file written by the data-saving task and puts its content into the engine context.
 * The constructor inflates a static layout and sets success to false. resume reads
 * <uniqueId>.json, stores the parsed value as data and also under the global name if one is set,
 * sets success to true, and then calls engine.next().
 */
package com.jalrilio.openbleam.willow.tasks.DataLoader;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import lombok.val;

public class DataLoaderInstance extends TaskInstance<DataLoaderConfiguration> {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final View view;

    public DataLoaderInstance(WillowEngine engine,
                              Context androidContext,
                              DataLoaderConfiguration configuration) {
        super(engine, androidContext, configuration);

        this.view = LayoutInflater.from(androidContext).inflate(R.layout.task_data_loader, null);

        // Set before any reading, so success exists and is false whenever resume fails or finds
        // nothing.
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
        try (Reader reader = new FileReader(file)) {
            // Parsing into Object.class gives Gson's generic types: objects become maps, arrays
            // become lists and numbers become doubles; for example, {"n":1} comes back as a map
            // with n=1.0.
            val data = GSON.fromJson(reader, Object.class);
            Log.i("willow", "data=" + data);
            // An empty file, or one holding only null, parses to null and leaves success false.
            if (data != null) {
                engine.addToContext("data", data);
                if (configuration.getGlobalVariableName() != null) {
                    engine.addToGlobalContext(configuration.getGlobalVariableName(), data);
                }
                engine.addToContext("success", true);
            }
        } catch (IOException | JsonSyntaxException | JsonIOException e) {
            Log.e("willow", e.getMessage(), e);
        } finally {
            // This runs in finally, so the flow moves on whether the read succeeded, failed or
            // found nothing.
            engine.next();
        }
    }
}
