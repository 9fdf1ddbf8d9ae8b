/*
 * Shows a bitmap decoded from a file path, which the engine evaluates from the "path" entry; it
 * writes no value.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;

import java.util.Map;

public class Image extends Component
{
    private final View root;

    public Image (
        final Map<String, Object> config,
        final SimpleFormInstance form)
    {
        super(config, form);
        root = form.getInflater().inflate(R.layout.component_image, null);
        final ImageView image = (ImageView)root.findViewById(R.id.ci_image);
        // decodeFile returns null when the file cannot be decoded, and setImageBitmap(null) then
        // leaves the view empty.
        image.setImageBitmap(
            BitmapFactory.decodeFile(form.getEngine().evaluateAsString(
                (String)config.get("path"))));
    }

    @Override
    public View getView ()
    {
        return root;
    }

    @Override
    public Object getValue ()
    {
        return null;
    }

    @Override
    public boolean produceValue ()
    {
        return false;
    }
}
