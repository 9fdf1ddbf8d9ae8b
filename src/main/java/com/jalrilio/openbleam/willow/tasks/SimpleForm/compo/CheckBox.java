/*
 * Checkbox component whose label, initial checked state and read-only flag come from engine
 * evaluation of its configuration entries. Its value is the current checked state, and it always
 * writes that value. Validation errors show in an inline text view rather than a toast.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;

import java.util.Map;

public class CheckBox extends Component
{
    private final View root;
    private final android.widget.CheckBox checkBox;
    private final TextView errorTextView;

    public CheckBox (
        final Map<String, Object> config,
        final SimpleFormInstance form)
    {
        super(config, form);
        root = form.getInflater().inflate(R.layout.component_checkbox, null);

        checkBox = (android.widget.CheckBox)root.findViewById(R.id.cc_checkbox);
        checkBox.setText(form.getEngine().evaluateAsHtml(
            (String)config.get("text")));
        // The raw "checked" entry goes to the engine as is. A null result counts as unchecked,
        // because Boolean.TRUE.equals(null) is false.
        checkBox.setChecked(Boolean.TRUE.equals(form.getEngine().evaluateAsBoolean(
            config.get("checked"))));
        final Boolean readOnly = form.getEngine().evaluateAsBoolean(
            config.get("readOnly"));
        // A null readOnly result leaves the box enabled.
        checkBox.setEnabled(readOnly == null ? true : !readOnly);

        errorTextView = root.findViewById(R.id.cc_txt_error);
        // The error view starts hidden and is shown only when validate finds a message.
        errorTextView.setVisibility(View.GONE);
    }

    @Override
    public View getView ()
    {
        return root;
    }

    @Override
    public Object getValue ()
    {
        return checkBox.isChecked();
    }

    @Override
    public boolean produceValue ()
    {
        return true;
    }

    @Override
    protected void showError (final Spanned message)
    {
        errorTextView.setText(message);
        errorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideError ()
    {
        errorTextView.setVisibility(View.GONE);
    }
}
