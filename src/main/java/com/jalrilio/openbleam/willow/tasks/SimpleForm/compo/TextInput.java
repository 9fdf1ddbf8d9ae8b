/*
 * Provides a single editable text field whose value is the current text. The constructor applies
 * optional config in turn: password masking, alignment, raw input type and IME option flags. It
 * then sets a default text obtained from the engine. showError and hideError show and hide the
 * error label.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.shared.FormUtil;

import java.util.Map;

public class TextInput extends Component {
    private final View root;
    private final EditText editText;
    private final TextView errorTextView;

    public TextInput(Map<String, Object> config, SimpleFormInstance formInstance) {
        super(config, formInstance);

        root = formInstance.getInflater().inflate(R.layout.component_text_input, null);
        editText = (EditText) root.findViewById(R.id.cti_edit);
        errorTextView = (TextView) root.findViewById(R.id.cti_error_text);

        Object password = config.get("password");
        // password must be a String if present; Boolean.valueOf is true only for "true" in any
        // letter case, so any other text leaves masking off.
        if (password != null ? Boolean.valueOf((String) password) : false) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // The horizontal and vertical results are OR-ed into one gravity value.
        editText.setGravity(FormUtil.horizontalGravityFromObject(config.get("horizontalAlign")) |
                FormUtil.verticalGravityFromObject(config.get("verticalAlign")));

        Object inputType = config.get("inputType");
        if (inputType != null) {
            // The config value is parsed as a decimal int and passed unchanged as the input type
            // flags; non-numeric text throws NumberFormatException.
            editText.setInputType(Integer.parseInt(inputType.toString()));
        }

        Object imeOptions = config.get("imeOptions");
        if (imeOptions != null) {
            // Parsed the same way into raw IME option flags.
            editText.setImeOptions(Integer.parseInt(imeOptions.toString()));
        }

        // Only a non-null default is evaluated; otherwise the field starts empty.
        if (config.get("default") != null) {
            editText.setText(formInstance.getEngine().evaluateAsString((String)
                    config.get("default")));
        }
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public Object getValue() {
        // Returns the text as typed, an empty String rather than null when the field is blank.
        return editText.getText().toString();
    }

    @Override
    protected void showError(Spanned message) {
        errorTextView.setText(message);
        errorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideError() {
        errorTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean produceValue() {
        return true;
    }
}
