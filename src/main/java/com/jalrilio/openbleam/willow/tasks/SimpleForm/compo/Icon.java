/*
 * Shows a Material icon whose color and icon name are configuration strings evaluated by the
 * engine. It writes no value to the context.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.graphics.Color;
import android.view.View;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;

import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class Icon extends Component
{
    private final View root;
    private final MaterialIconView iconView;

    public Icon (final Map<String,Object> config, final SimpleFormInstance form)
    {
        super(config, form);
        root = form.getInflater().inflate(
            R.layout.component_icon, null);
        iconView = root.findViewById(R.id.ci_icon);
        final int color;
        {
            final String tmp = (String) config.get("color");
            final String evaluated = (tmp == null)
                ? null
                : form.getEngine().evaluateAsString(tmp);
            // A missing color gives black; an unparseable color string makes Color.parseColor
            // throw IllegalArgumentException.
            color = (evaluated == null)
                ? Color.BLACK
                : Color.parseColor(evaluated);
        }
        iconView.setColor(color);
        {
            final String tmp = (String) config.get("icon");
            final String evaluated = (tmp == null)
                ? null
                : form.getEngine().evaluateAsString(tmp);
            final MaterialDrawableBuilder.IconValue icon = (evaluated == null)
                ? null
                : MaterialDrawableBuilder.IconValue.valueOf(evaluated);
            if (icon != null)
            {
                iconView.setIcon(icon);
            }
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
        return null;
    }

    @Override
    public boolean produceValue ()
    {
        return false;
    }
}
