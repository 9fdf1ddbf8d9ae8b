/*
 * Builds the SimpleText view once, in the constructor: it inflates the layout, fills the main text
 * and the button label by evaluating the bindings through the engine, and wires the button to
 * record the click and advance the workflow.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleText;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

public class SimpleTextInstance extends TaskInstance<SimpleTextConfiguration> {

    private final View view;

    public SimpleTextInstance(@NonNull WillowEngine engine,
                              @NonNull Context context,
                              @NonNull SimpleTextConfiguration configuration) {
        super(engine, context, configuration);
        SimpleTextBindings bindings = configuration.getBindings();

        // Inflated without a parent; this same view object is what getAndroidView returns.
        this.view = LayoutInflater.from(context).inflate(R.layout.task_simple_text, null);

        final TextView textMain = view.findViewById(R.id.tst_main_text);
        textMain.setText(engine.evaluateAsHtml(bindings.getMainText()));

        final Button buttonOk = view.findViewById(R.id.tst_button);
        buttonOk.setText(engine.evaluateAsString(bindings.getButtonText()));
        buttonOk.setOnClickListener(v -> {
            // Stored before next() so the clicked value is already in the context when the engine
            // moves on.
            engine.addToContext("clicked", "ok");
            engine.next();
        });
    }

    @Override
    public View getAndroidView() {
        return view;
    }

}
