/*
 * A plain button created in code, with its text evaluated as HTML. A click marks it clicked and
 * submits the form with validation; the value is that flag.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.view.View;
import android.widget.Button;

import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;

import java.util.Map;

public class OkButton extends Component
{
    private final Button button;

    public OkButton (
        final Map<String, Object> config,
        final SimpleFormInstance form)
    {
        super(config, form);
        button = new Button(form.getAndroidContext());
        button.setText(form.getEngine().evaluateAsHtml(
            (String)config.get("text")));
        button.setOnClickListener(v -> {
            // Set before form.ok() collects the values, so the context receives true.
            clicked = true;
            form.ok();
        });
    }

    @Override
    public View getView ()
    {
        return button;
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
     * False until the button is clicked.
     */
    private boolean clicked = false;
}
