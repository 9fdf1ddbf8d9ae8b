/*
 * Builds a radio group from the "radios" list, with the row's gravity taken from the
 * configuration. Each inflated radio button gets HTML-evaluated text and carries its description's
 * id as a tag. getValue returns the tag of the checked button, or null when none is checked; that
 * value is always written to the context. Validation errors show in an inline text view.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.shared.FormUtil;

import java.util.List;
import java.util.Map;

public class RadioLine extends Component
{
    private final LinearLayout root;
    private final TextView errorTextView;
    private final RadioGroup radioGroup;

    public RadioLine (
        final Map<String, Object> config,
        final SimpleFormInstance form)
    {
        super(config, form);
        root = (LinearLayout) form.getInflater().inflate(R.layout.component_radio_line, null);
        root.setGravity(
                FormUtil.horizontalGravityFromConfig(config)
                        | FormUtil.verticalGravityFromConfig(config));

        radioGroup = root.findViewById(R.id.crl_radio_group);
        errorTextView = root.findViewById(R.id.crl_error_text);

        // The "radios" entry must be a list of maps, or the cast or the for-each throws.
        for (final Map<String, Object> radio : (List<Map<String, Object>>) config.get("radios"))
        {
            // Read the desc.
            final String id = (String)radio.get("id");
            final Spanned text = form.getEngine().evaluateAsHtml((String)radio.get("text"));

            final RadioButton radioButton = (RadioButton) form.getInflater().inflate(R.layout.compo_radio_button, null);
            radioButton.setText(text);
            // The tag carries the id that getValue returns for the selected button.
            radioButton.setTag(id);

            radioGroup.addView(radioButton);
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
        // Returns the tag of the first checked child; the RadioGroup lets only one be checked at a
        // time.
        for (int i = 0; i < radioGroup.getChildCount(); i++)
        {
            final RadioButton child = (RadioButton) radioGroup.getChildAt(i);
            if (child.isChecked())
            {
                return child.getTag();
            }
        }
        // No selection gives null, which is still written because produceValue returns true.
        return null;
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
        // validate calls this first, so an error from an earlier attempt is cleared before
        // re-checking.
        errorTextView.setVisibility(View.GONE);
    }
}
