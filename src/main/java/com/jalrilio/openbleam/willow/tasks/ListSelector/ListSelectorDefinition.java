/*
 * Registers the List Selector task under the id common.ListSelector with ListSelectorConfiguration
 * as its settings class, and builds its view object.
 */
package com.jalrilio.openbleam.willow.tasks.ListSelector;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(configurationClass = ListSelectorConfiguration.class, description = "A task to display a list of items", id = "common.ListSelector", prettyName = "List Selector")
public class ListSelectorDefinition extends TaskDefinition {
    /**
     * Casts the generic configuration to ListSelectorConfiguration, so a configuration of any
     * other class fails here with a ClassCastException.
     */
    @Override
    public TaskInstance getView(final WillowEngine engine, final Context context, final TaskConfiguration configuration) {
        return new ListSelectorInstance(engine, context, (ListSelectorConfiguration) configuration);
    }
}
