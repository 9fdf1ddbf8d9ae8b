/*
 * Builds a LinearLayout of clickable tiles, one per configured entry, in list order. The engine
 * evaluates each entry's color, icon, title and description. All views are inflated once in the
 * constructor, and getAndroidView returns that same root. A tile click stores the entry's id under
 * the context key "clicked" and then advances the engine.
 */
package com.jalrilio.openbleam.willow.tasks.TileMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class TileMenuInstance extends TaskInstance<TileMenuConfiguration> {
    private final LinearLayout root;

    public TileMenuInstance(WillowEngine engine, Context context, TileMenuConfiguration configuration) {
        super(engine, context, configuration);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the engine decides where it is attached.
        this.root = (LinearLayout) inflater.inflate(R.layout.task_tile_menu, null);

        for (TileEntryConfiguration entry: configuration.getBindings().getEntries()) {
            View itemView = inflater.inflate(R.layout.item_tile_menu, null);
            // The evaluated color must be a string Color.parseColor accepts, such as "#FF0000",
            // and the icon must be an IconValue constant name, or construction throws.
            itemView.findViewById(R.id.itm_background).setBackgroundColor(
                    Color.parseColor(engine.evaluateAsString(entry.getColor()))
            );
            ((MaterialIconView) itemView.findViewById(R.id.itm_icon)).setIcon(
                    MaterialDrawableBuilder.IconValue.valueOf(engine.evaluateAsString(entry.getIcon()))
            );
            ((TextView) itemView.findViewById(R.id.itm_title)).setText(
                engine.evaluateAsHtml(entry.getTitle())
            );
            TextView description = (TextView) itemView.findViewById(R.id.itm_description);
            String descriptionString = entry.getDescription();
            // A null or empty description is set to GONE so it takes no space; otherwise it is
            // shown with HTML evaluation.
            if (descriptionString != null && descriptionString.length() > 0) {
                description.setVisibility(View.VISIBLE);
                description.setText(engine.evaluateAsHtml(descriptionString));
            } else {
                description.setVisibility(View.GONE);
            }

            // The lambda captures this entry, so each tile reports its own id.
            itemView.setOnClickListener(view -> {
                engine.addToContext("clicked", entry.getId());
                engine.next();
            });

            root.addView(itemView);
        }
    }

    @Override
    public View getAndroidView() {
        return this.root;
    }
}
