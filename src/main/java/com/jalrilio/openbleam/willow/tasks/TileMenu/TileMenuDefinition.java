/*
 * Registers the tile menu task under the id common.TileMenu. When asked for a view, it builds a
 * TileMenuInstance from the engine, context and configuration.
 */
package com.jalrilio.openbleam.willow.tasks.TileMenu;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
    configurationClass = TileMenuConfiguration.class,
    description = "A task to display a tile menu",
    id = "common.TileMenu",
    prettyName = "Tile menu"
)
public class TileMenuDefinition extends TaskDefinition {
    @Override
    public TaskInstance getView(WillowEngine engine, Context context, TaskConfiguration configuration) {
        // The cast assumes the configuration matches the annotation's configurationClass; any
        // other type throws ClassCastException here.
        return new TileMenuInstance(engine, context, (TileMenuConfiguration) configuration);
    }
}
