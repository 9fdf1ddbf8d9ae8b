/*
 * Registers the Simple Menu task as common.SimpleMenu with one string output, clickedId, and
 * builds a SimpleMenuInstance from a configuration.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleMenu;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
        configurationClass = SimpleMenuConfiguration.class,
        description = "Basically a list of buttons",
        id = "common.SimpleMenu",
        outputs = {
                @Output(
                        name = "clickedId",
                        type = OutputType.STRING
                )
        },
        prettyName = "Simple Menu"
)
public class SimpleMenuDefinition extends TaskDefinition {
    @Override
    public TaskInstance getView(WillowEngine willowEngine, Context context, TaskConfiguration config) {
        // The cast assumes the engine passes a SimpleMenuConfiguration; any other type throws
        // ClassCastException.
        return new SimpleMenuInstance(willowEngine, context, (SimpleMenuConfiguration) config);
    }
}
