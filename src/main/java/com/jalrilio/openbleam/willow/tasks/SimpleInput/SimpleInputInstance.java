/*
 * Builds the Simple Input screen. It inflates a layout, then fills the title, the field hint and
 * the button label by evaluating the bindings through the engine. A click stores the typed text in
 * the engine context and advances to the next task.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleInput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

public class SimpleInputInstance extends TaskInstance<SimpleInputConfiguration> {
    private final View view;

    public SimpleInputInstance(WillowEngine willowEngine, Context context, SimpleInputConfiguration config) {
        super(willowEngine, context, config);
        // With a null parent, the root's layout attributes from the XML are ignored until a host
        // attaches the view.
        this.view = LayoutInflater.from(context).inflate(R.layout.task_simple_input, null);

        // Bindings must not be null; otherwise the first getter call below throws.
        SimpleInputBindings binds = config.getBindings();

        TextView title = view.findViewById(R.id.tsi_txt_title);
        title.setText(willowEngine.evaluateAsString(binds.getTitle()));

        EditText value = view.findViewById(R.id.tsi_edt_value);
        // The caption is used as a hint, so it disappears once the user starts typing.
        value.setHint(willowEngine.evaluateAsString(binds.getCaption()));

        Button button = view.findViewById(R.id.tsi_button);
        button.setText(willowEngine.evaluateAsString(binds.getButton()));
        button.setOnClickListener(v -> {
            // Both context entries are written before next() so the following task can read them;
            // value is the raw text and may be empty.
            willowEngine.addToContext("value", value.getText().toString());
            willowEngine.addToContext("clicked", "ok");
            willowEngine.next();
        });
    }

    @Override
    public View getAndroidView() {
        return view;
    }
}
