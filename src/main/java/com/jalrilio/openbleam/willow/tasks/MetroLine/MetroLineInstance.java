/*
 * Builds the metro line view in one pass inside the constructor. It publishes the configured
 * states to the engine context, then inflates one row per step and uses engine script evaluation
 * to decide each row's visibility, icon, clickability and optional button. Taps store the step id,
 * or the id with a _button suffix, under clicked in the engine context and then call
 * engine.next(). getAndroidView returns the view built once here, so later context changes need a
 * new instance to show.
 */
package com.jalrilio.openbleam.willow.tasks.MetroLine;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetroLineInstance extends TaskInstance<MetroLineConfiguration> {
    private final View view;

    public MetroLineInstance(final WillowEngine engine, final Context context, final MetroLineConfiguration configuration) {
        super(engine, context, configuration);

        final MetroLineBindings bindings = configuration.getBindings();

        // Maps state name to value; a name given twice keeps the later value. The map goes into
        // the context as s before any step script below is evaluated.
        final Map<String, String> s = new HashMap<>();
        for (final State state : bindings.getStates()) {
            s.put(state.getName(), state.getValue());
        }
        engine.addToContext("s", s);

        Map<String, Object> ctx = (Map<String, Object>) engine.getCurrentContext().get(engine.getCurrentTask());
        if (ctx == null) {
            ctx = new HashMap<>();
        }
        if (ctx.get("state") == null) {
            ctx.put("state", 0);
        }

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.view = layoutInflater.inflate(R.layout.task_metro_line, null);

        final ViewGroup linearLayout = this.view.findViewById(R.id.tml_lay_content);

        final List<Step> steps = bindings.getSteps();

        // first stays true until a row is actually added, so steps hidden by visibleWhen do not
        // count; with step A hidden and B and C shown, B gets the hidden upper connector.
        boolean first = true;
        // Lower connector of the last row added so far.
        ImageView lastBelow = null;

        for (int i = 0; i < steps.size(); i++) {
            final Step step = steps.get(i);

            // Each row is inflated and its title evaluated before the visibility check, so a
            // hidden step still has its title script run.
            final View view = layoutInflater.inflate(R.layout.item_metro_line, null);

            final ImageView imgBkgAbove = view.findViewById(R.id.iml_img_bkg_above);
            final ImageView imgBkgBelow = view.findViewById(R.id.iml_img_bkg_below);
            if (first) {
                imgBkgAbove.setVisibility(View.INVISIBLE);
            } else {
                imgBkgAbove.setVisibility(View.VISIBLE);
            }

            // The lower connector of the last row shown is hidden once all rows are added.
            imgBkgBelow.setVisibility(View.VISIBLE);

            final ImageView imgArrow = view.findViewById(R.id.iml_img_arrow);
            imgArrow.setVisibility(View.INVISIBLE);
            final ImageView imgState = view.findViewById(R.id.iml_img_state);

            final TextView txtTitle = view.findViewById(R.id.iml_txt_title);

            txtTitle.setText(engine.evaluateAsHtml(step.getTitle()));
            // Inactive colour by default; only a current step switches to the default text colour
            // below.
            txtTitle.setTextColor(context.getResources().getColor(R.color.col_text_inactive));

            final Button button = view.findViewById(R.id.iml_button);
            button.setVisibility(View.GONE);

            // Skipping here leaves first and lastBelow untouched, and the row never joins the
            // layout.
            if (!engine.evaluateScriptAsBoolean(step.getVisibleWhen())) {
                continue;
            }

            // Steps that need validation use the main icons, others the secondary ones; in both
            // cases only a current step shows the arrow and gets a clickable title.
            if (step.isRequireValidation()) {
                if (engine.evaluateScriptAsBoolean(step.getCurrentWhen())) {
                    imgArrow.setVisibility(View.VISIBLE);
                    imgState.setImageResource(R.drawable.ml_main_current);

                    txtTitle.setOnClickListener((final View throwaway) -> {
                        engine.addToContext("clicked", step.getId());
                        engine.next();
                    });
                    txtTitle.setTextColor(context.getResources().getColor(R.color.col_default_text));
                } else  {
                    // validatedWhen is checked before errorWhen, so a step matching both shows as
                    // validated; a step matching neither shows as disabled.
                    if (engine.evaluateScriptAsBoolean(step.getValidatedWhen())) {
                        imgState.setImageResource(R.drawable.ml_main_validated);
                    } else if (engine.evaluateScriptAsBoolean(step.getErrorWhen())) {
                        imgState.setImageResource(R.drawable.ml_main_error);
                    } else {
                        imgState.setImageResource(R.drawable.ml_main_disabled);
                    }
                }
            } else {
                if (engine.evaluateScriptAsBoolean(step.getCurrentWhen())) {
                    imgArrow.setVisibility(View.VISIBLE);
                    imgState.setImageResource(R.drawable.ml_secondary_enabled);

                    txtTitle.setOnClickListener((final View throwaway) -> {
                        engine.addToContext("clicked", step.getId());
                        engine.next();
                    });
                    txtTitle.setTextColor(context.getResources().getColor(R.color.col_default_text));
                } else {
                    imgState.setImageResource(R.drawable.ml_secondary_disabled);
                }
            }

            final String showButtonWhen = step.getShowButtonWhen();
            // The null check means a step without showButtonWhen never shows a button.
            if (showButtonWhen != null && engine.evaluateScriptAsBoolean(showButtonWhen)) {
                button.setVisibility(View.VISIBLE);

                // Empty text is the fallback when no buttonText is configured.
                Spanned text = Html.fromHtml("");

                final String buttonText = step.getButtonText();
                if (buttonText != null) {
                    text = engine.evaluateAsHtml(buttonText);
                }

                button.setText(text);

                button.setOnClickListener((final View throwaway) -> {
                    // The _button suffix tells a button tap apart from a title tap on the same
                    // step, e.g. step id a gives a_button.
                    engine.addToContext("clicked", step.getId() + "_button");
                    engine.next();
                });
            }

            // Zero size with weight 1 gives every added row an equal share of the container's free
            // space.
            linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

            first = false;
            lastBelow = imgBkgBelow;
        }
        // Null only when no step was visible, so no row was added.
        if (lastBelow != null) {
            lastBelow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getAndroidView() {
        return view;
    }
}
