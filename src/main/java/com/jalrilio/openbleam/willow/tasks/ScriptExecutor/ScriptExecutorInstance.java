/*
 * Screen for the script task. Each resume shows a progress view, runs the configured script
 * through the engine on the calling thread and stores its value in the context under "result". It
 * then either advances the flow at once or shows an OK button that advances it when tapped.
 */
package com.jalrilio.openbleam.willow.tasks.ScriptExecutor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

public class ScriptExecutorInstance extends TaskInstance<ScriptExecutorConfiguration> {
    private final View view;

    public ScriptExecutorInstance(WillowEngine engine, Context context, ScriptExecutorConfiguration configuration) {
        super(engine, context, configuration);

        view = LayoutInflater.from(context).inflate(R.layout.task_script_executor, null);
    }

    @Override
    public View getAndroidView() {
        return view;
    }

    @Override
    public void resume() {
        // There is no launch guard here, unlike the REST task, so every resume runs the script
        // again and overwrites "result".
        super.resume();

        ScriptExecutorBindings bindings = configuration.getBindings();

        View progress = view.findViewById(R.id.tse_progress);
        Button okBtn = view.findViewById(R.id.tse_btn_ok);

        progress.setVisibility(View.VISIBLE);
        okBtn.setVisibility(View.GONE);

        Object obj = engine.evaluateScript(bindings.getScript());

        engine.addToContext("result", obj);

        progress.setVisibility(View.GONE);

        if (bindings.isShowOkButton()) {
            okBtn.setVisibility(View.VISIBLE);
            // Each tap calls engine.next(), so a second tap before the screen changes advances the
            // flow again.
            okBtn.setOnClickListener(v -> {
                engine.next();
            });
        } else {
            engine.next();
        }
    }
}
