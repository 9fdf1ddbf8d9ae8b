/*
 * Inflates a fixed spacer layout and reads no config of its own; it only adds space to the form
 * and yields no value.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.view.View;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;

import java.util.Map;

public class Spacer extends Component {
    private final View root;

    public Spacer(Map<String, Object> config, SimpleFormInstance formInstance) {
        super(config, formInstance);

        root = formInstance.getInflater().inflate(R.layout.component_spacer, null);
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
