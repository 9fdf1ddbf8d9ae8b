/*
 * Writes a snapshot of the workflow to a JSON file when the task resumes, then advances the engine
 * at once. The view is a static layout. The work happens in resume rather than in the constructor,
 * so the snapshot holds the engine's state at resume time.
 */
package com.jalrilio.openbleam.willow.tasks.StateSaver;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.io.FileWriter;
import java.io.IOException;

public class StateSaverInstance extends TaskInstance<StateSaverConfiguration> {

    /**
     * One pretty-printing Gson object, shared by every instance.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final View view;

    public StateSaverInstance(@NonNull WillowEngine engine,
                              @NonNull Context context,
                              @NonNull StateSaverConfiguration configuration) {
        super(engine, context, configuration);
        this.view = LayoutInflater.from(context).inflate(R.layout.task_state_saver, null);
    }

    @Override
    public View getAndroidView() {
        return view;
    }

    @Override
    public void resume() {
        super.resume();
        // Create the current state
        WorkflowState state = new WorkflowState(engine.getCurrentTask(), engine.getCurrentContext());
        StateSaverBindings bindings = configuration.getBindings();

        String path = engine.evaluateAsString(bindings.getPath());
        // An IOException while opening or writing the file is only logged, and next() is still
        // called, so the workflow goes on even when no file was saved.
        try (FileWriter writer = new FileWriter(path)) {
            GSON.toJson(state, writer);
        } catch (IOException e) {
            Log.e("willow", e.getMessage(), e);
        }
        engine.next();
    }

}
