/*
 * Displays read-only HTML text configured by the form and contributes no value. Alignment, size
 * and color are optional config keys applied once in the constructor.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.shared.FormUtil;

import java.util.Map;

public class Text extends Component {
    private final View root;

    public Text(Map<String, Object> config, SimpleFormInstance formInstance) {
        super(config, formInstance);

        root = formInstance.getInflater().inflate(R.layout.component_text, null);
        TextView textView = (TextView) root.findViewById(R.id.ct_text);

        // The horizontal and vertical results are OR-ed into one gravity value, as Android gravity
        // flags combine.
        textView.setGravity(FormUtil.horizontalGravityFromObject(config.get("horizontalAlign")) |
                FormUtil.verticalGravityFromObject(config.get("verticalAlign")));
        textView.setText(formInstance.getEngine().evaluateAsHtml((String) config.get("text")));
        // The size is read from its string form and applied in scaled pixels, e.g. 18 or "18" both
        // give 18sp; non-numeric text throws NumberFormatException.
        Object textSize = config.get("textSize");
        if (textSize != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    Float.parseFloat(textSize.toString()));
        }

        Object textColor = config.get("textColor");
        if (textColor != null) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on unrecognised input.
            textView.setTextColor(Color.parseColor(textColor.toString()));
        }
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public boolean produceValue() {
        return false;
    }
}
