/*
 * Builds a row of buttons from the "buttons" list, with the row's gravity taken from the
 * configuration. Each button's text is evaluated as HTML, and its optional colors are parsed as
 * color strings. An OK action submits with validation, NEXT submits without it, and any other
 * action cancels. The id of the clicked button is stored and reported as this component's value.
 * produceValue is always true, so the id, or null, is written to the context on every ok.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.shared.FormUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ButtonBar extends Component
{
    private final LinearLayout root;

    public ButtonBar (
        final Map<String, Object> config,
        final SimpleFormInstance form)
    {
        super(config, form);
        root = (LinearLayout)form.getInflater().inflate(
            R.layout.component_button_bar, null);
        root.setGravity(
            FormUtil.horizontalGravityFromConfig(config)
            | FormUtil.verticalGravityFromConfig(config));

        // The "buttons" entry must be a list of maps; when it is absent, the for-each throws
        // NullPointerException.
        for (final Map<String, Object> button : (List<Map<String, Object>>)config.get("buttons"))
        {
            // Read the desc.
            final String id = (String)button.get("id");
            final Spanned text = form.getEngine().evaluateAsHtml(
                (String)button.get("text"));
            final String action = (String)button.get("action");

            // Create the view button.
            final FrameLayout button_layout = (FrameLayout) form.getInflater().inflate(R.layout.compo_button, null);
            final Button button_view = button_layout.findViewById(R.id.cb_button);
            // The template is only used to get a styled button; removing it from its FrameLayout
            // parent lets it be added to root, since a view can have only one parent.
            button_layout.removeAllViews();

            // Set the text.
            button_view.setText(text);
            // Set the color.
            final String button_color = (String) button.get("color");
            // An empty or missing color keeps the template's style, and an unrecognised color
            // string makes Color.parseColor throw IllegalArgumentException.
            if (!TextUtils.isEmpty(button_color))
            {
                button_view.setBackgroundColor(Color.parseColor(button_color));
            }
            final String button_text_color = (String) button.get("textColor");
            if (!TextUtils.isEmpty(button_text_color))
            {
                button_view.setTextColor(Color.parseColor(button_text_color));
            }

            // Set the listener.
            if (Objects.equals(action, "OK"))
            {
                button_view.setOnClickListener(v -> {
                    // The id is stored before form.ok() reads the values, so the context gets this
                    // button's id.
                    clicked = id;
                    form.ok();
                });
            }
            else if (Objects.equals(action, "NEXT"))
            {
                button_view.setOnClickListener(v -> {
                    clicked = id;
                    // ok(false) writes the values and moves on without running any component's
                    // validation.
                    form.ok(false);
                });
            }
            else
            {
                // CANCEL
                button_view.setOnClickListener(v -> {
                    // Any action other than OK and NEXT, including a missing one, takes this
                    // cancel path.
                    clicked = id;
                    form.cancel();
                });
            }
            // Add the button to the root view.
            root.addView(button_view);
        }
    }

    @Override
    public View getView ()
    {
        return root;
    }

    @Override
    public Object getValue ()
    {
        return clicked;
    }

    @Override
    public boolean produceValue ()
    {
        return true;
    }

    /**
     * Stays null until a button is clicked.
     */
    private String clicked = null;
}
