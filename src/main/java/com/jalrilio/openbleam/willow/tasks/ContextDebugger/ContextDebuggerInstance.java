/*
 * Shows the engine's current context as formatted text, built only once, in the constructor. The
 * constructor inflates the layout, reads every entry of engine.getCurrentContext() and writes an
 * HTML listing into the text view. getAndroidView then returns that same view, so changes made to
 * the context later are not shown.
 */
package com.jalrilio.openbleam.willow.tasks.ContextDebugger;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import java.util.Collections;
import java.util.LinkedList;

import lombok.val;

public class ContextDebuggerInstance extends TaskInstance<ContextDebuggerConfiguration> {

    private final View view;

    public ContextDebuggerInstance(WillowEngine engine,
                                   Context context,
                                   ContextDebuggerConfiguration configuration) {
        super(engine, context, configuration);

        this.view = LayoutInflater.from(context).inflate(R.layout.task_context_debugger, null);

        val textView = (TextView) view.findViewById(R.id.tcd_text);
        val ctx = engine.getCurrentContext();
        val sb = new StringBuilder();
        // The keys are copied into a new list before sorting, so the context's own key set is left
        // untouched; for example, keys b and a come out as the line a= followed by b=.
        LinkedList<String> keys = new LinkedList<>(ctx.keySet());
        Collections.sort(keys);

        // One bold "key=" line per context entry, sorted by key
        for (String key : keys) {
            sb.append("<b>");
            sb.append(key);
            sb.append("=</b>");
            // Each value is rendered through its own toString().
            sb.append(ctx.get(key).toString());
            sb.append("<br/>");
        }

        textView.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    public View getAndroidView() {
        return view;
    }
}
