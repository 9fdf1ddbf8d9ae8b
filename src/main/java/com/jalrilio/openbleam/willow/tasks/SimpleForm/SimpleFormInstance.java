/*
 * Runs one form task. The constructor picks a root layout from the disposition and drops
 * components whose "disabledWhen" expression is true. It builds each remaining description into a
 * Component by its "type" and then adds their views in description order. Components call back
 * into the form for the inflater, engine and Android context, and their buttons call ok or cancel.
 * ok writes a timestamp and every producing component's value into the engine context, then
 * validates; it advances the engine on success and clears the task's context on failure.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.ButtonBar;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.CheckBox;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.Icon;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.Image;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.OkButton;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.RadioLine;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.RadioList;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.Signature;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.Spacer;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.Spinner;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.Text;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.compo.TextInput;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SimpleFormInstance
    extends
    TaskInstance<SimpleFormConfiguration>
{
    /**
     * Local timestamp with millisecond precision and no zone offset, written under the "date" key
     * on each ok.
     */
    private static final SimpleDateFormat SDF =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private final View view;
    private final LayoutInflater inflater;
    private final List<Component> components = new LinkedList<>();

    public SimpleFormInstance (
        final WillowEngine engine,
        final Context context,
        final SimpleFormConfiguration configuration)
    {
        super(engine, context, configuration);
        inflater = LayoutInflater.from(context);
        final SimpleFormBindings bindings = configuration.getBindings();

        final LinearLayout lay;
        // A null disposition also falls through to the scroll layout.
        if (bindings.getDisposition() == Disposition.FILL)
        {
            view = inflater.inflate(R.layout.task_simple_form, null);
            lay = (LinearLayout)view.findViewById(R.id.tsf_lay);
        }
        else
        {
            view = inflater.inflate(R.layout.task_simple_form_scroll, null);
            lay = (LinearLayout)view.findViewById(R.id.tsfs_lay);
        }

        for (final Map<String, Object> componentDesc : bindings.getComponents())
        {
            // disabledWhen must be a String expression, or the cast throws. When it evaluates true
            // the component is never built, so it neither shows nor writes a value.
            final String disabledWhen = (String)componentDesc.get("disabledWhen");
            final boolean enabled = disabledWhen == null ? true
                : !engine.evaluateAsBoolean(disabledWhen);
            if (enabled)
            {
                final Component built = makeComponentView(componentDesc);
                // An unknown or missing type yields null and that component is skipped without
                // error.
                if (built != null)
                {
                    components.add(built);
                }
            }
        }

        // Views are attached only after every component is built, in the same order as the
        // descriptions.
        for (final Component component : components)
        {
            lay.addView(component.getView(), component.getLayoutParams());
        }
    }

    @Override
    public View getAndroidView ()
    {
        return view;
    }

    public LayoutInflater getInflater ()
    {
        return inflater;
    }

    public WillowEngine getEngine ()
    {
        return engine;
    }

    public Context getAndroidContext ()
    {
        return androidContext;
    }

    /**
     * Discards anything this task wrote to the engine context before navigating back.
     */
    public void cancel ()
    {
        engine.clearContextOfCurrentTask();
        engine.back();
    }

    public void ok ()
    {
        ok(true);
    }

    public void ok (final boolean withValidation)
    {
        // Values go into the context before validation, so the validation expressions are
        // evaluated with them present. A failed validation removes them again.
        engine.addToContext("date", SDF.format(new Date()));
        for (final Component component : components)
        {
            if (component.produceValue())
            {
                engine.addToContext(component.getId(), component.getValue());
            }
        }

        boolean valid = true;
        if (withValidation)
        {
            // Every component is validated so that all errors get shown.
            for (final Component component : components)
            {
                // validate() comes first in the &&, so it still runs after an earlier failure;
                // with a trailing "&& valid" the short-circuit would skip it.
                valid = component.validate() && valid;
            }
        }
        if (valid)
        {
            // The engine moves on only when every component passed or validation was skipped.
            engine.next();
        }
        else
        {
            engine.clearContextOfCurrentTask();
        }
    }

    /**
     * Maps the description's "type" string to a component class; Objects.equals makes a null type
     * fall through to the null result.
     */
    private Component makeComponentView (
        final Map<String, Object> component)
    {
        final String type = (String)component.get("type");
        if (Objects.equals(type, "TextInput"))
        {
            return new TextInput(component, this);
        }
        else if (Objects.equals(type, "OkButton"))
        {
            return new OkButton(component, this);
        }
        else if (Objects.equals(type, "Text"))
        {
            return new Text(component, this);
        }
        else if (Objects.equals(type, "Spinner"))
        {
            return new Spinner(component, this);
        }
        else if (Objects.equals(type, "CheckBox"))
        {
            return new CheckBox(component, this);
        }
        else if (Objects.equals(type, "Spacer"))
        {
            return new Spacer(component, this);
        }
        else if (Objects.equals(type, "ButtonBar"))
        {
            return new ButtonBar(component, this);
        }
        else if (Objects.equals(type, "Signature"))
        {
            return new Signature(component, this);
        }
        else if (Objects.equals(type, "Image"))
        {
            return new Image(component, this);
        }
        else if (Objects.equals(type, "RadioLine"))
        {
            return new RadioLine(component, this);
        }
        else if (Objects.equals(type, "RadioList"))
        {
            return new RadioList(component, this);
        }
        else if (Objects.equals(type, "Icon"))
        {
            return new Icon(component, this);
        }
        return null;
    }
}
