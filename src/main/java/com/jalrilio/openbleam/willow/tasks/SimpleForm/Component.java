/*
 * Abstract base for one form component, built from its description map and tied to the owning
 * form. The constructor keeps the "id" and an optional "validation" expression. validate() clears
 * any shown error, then asks the form's engine to evaluate the expression as HTML; a non-empty
 * result counts as the error message and is passed to showError. By default the error appears as a
 * toast and hideError does nothing; subclasses with an inline error view override both.
 * getLayoutParams turns the "height" entry into layout params for the form's vertical layout.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm;

import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Map;

public abstract class Component
{
    protected final SimpleFormInstance form;
    private final Map<String, Object> config;
    private final String validation;
    protected final String componentId;

    protected Component (final Map<String, Object> config,
        final SimpleFormInstance form)
    {
        this.config = config;
        componentId = (String)config.get("id");
        final Object tmp = config.get("validation");
        // A validation entry that is not a String is treated as absent, so the component always
        // validates.
        validation = (tmp instanceof String) ? (String)tmp : null;
        this.form = form;
    }

    public abstract View getView ();

    public abstract Object getValue ();

    public abstract boolean produceValue ();

    public String getId ()
    {
        return componentId;
    }

    public boolean validate ()
    {
        hideError();
        if (validation != null)
        {
            final Spanned message =
                form.getEngine().evaluateAsHtml(validation);
            // An empty evaluated message means valid; any text is the message shown to the user.
            if (message.length() > 0)
            {
                showError(message);
                return false;
            }
        }
        return true;
    }

    protected void showError (final Spanned message)
    {
        Toast.makeText(
            form.getAndroidContext(),
            message,
            Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * No-op here because a toast cannot be hidden; components with an error view override this.
     */
    protected void hideError ()
    {
    }

    public LinearLayout.LayoutParams getLayoutParams ()
    {
        if (config.get("height") instanceof String)
        {
            final String height = (String)config.get("height");
            // "3w" gives a weight of 3 with height 0, so it shares leftover space with other
            // weighted components. A prefix that is not an integer makes Integer.valueOf throw
            // NumberFormatException.
            if (height.endsWith("w"))
            {
                final int w = Integer.valueOf(
                    height.substring(0, height.length() - 1));
                return new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    w);
            }
            else if (height.endsWith("dp"))
            {
                final float scale =
                    form.getAndroidContext().getResources().getDisplayMetrics()
                        .density;
                // For "48dp" at density 2.0, 48 * 2.0 + 0.5 = 96.5, which truncates to 96 px; the
                // +0.5f rounds to the nearest pixel.
                final int dp = Integer.valueOf(
                    height.substring(0, height.length() - 2));
                return new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int)(dp * scale + 0.5f));
            }
        }
        // A missing or non-String height, or an unknown suffix, gives full width and wrap-content
        // height.
        return new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
