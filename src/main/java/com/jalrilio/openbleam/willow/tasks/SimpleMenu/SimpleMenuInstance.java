/*
 * Builds the menu screen. It inflates a layout, shows the title as HTML, and adds one button per
 * entry in list order. A click records that entry's id in the engine context and advances the
 * flow.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

public class SimpleMenuInstance extends TaskInstance<SimpleMenuConfiguration> {
    private final View view;

    public SimpleMenuInstance(WillowEngine willowEngine, Context context, SimpleMenuConfiguration config) {
        super(willowEngine, context, config);
        SimpleMenuBindings binds = config.getBindings();

        view = LayoutInflater.from(context).inflate(R.layout.task_simple_menu, null);

        TextView txtTitle = view.findViewById(R.id.tsm_txt_title);
        // The title is evaluated as HTML, unlike the button labels, which are evaluated as plain
        // strings.
        txtTitle.setText(willowEngine.evaluateAsHtml(binds.getTitle()));

        LinearLayout layButtons = view.findViewById(R.id.tsm_lay_buttons);

        // A null entry list throws here; an empty list produces no buttons.
        for (MenuEntry entry : binds.getEntries()) {
            Button button = new Button(context);
            button.setText(willowEngine.evaluateAsString(entry.getText()));
            // The lambda captures its own entry, so each button reports its own id, for example
            // "b" for the second entry of a list ["a","b"].
            button.setOnClickListener(v -> {
                willowEngine.addToContext("clickedId", entry.getId());
                willowEngine.next();
            });

            layButtons.addView(button);
        }
    }

    @Override
    public View getAndroidView() {
        return view;
    }
}
