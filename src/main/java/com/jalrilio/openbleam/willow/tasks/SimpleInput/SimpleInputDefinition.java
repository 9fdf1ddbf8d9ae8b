/*
 * Registers the Simple Input task under the id common.SimpleInput, declares one string output, and
 * turns a generic configuration into a SimpleInputInstance.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleInput;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

/**
 * The output name "value" matches the context key that SimpleInputInstance writes when its button
 * is clicked.
 */
@WillowTaskDefinition(
        configurationClass = SimpleInputConfiguration.class,
        description = "A dummy task that displays an edit text and a button",
        id = "common.SimpleInput",
        outputs = {
                @Output(
                        name = "value",
                        type = OutputType.STRING
                )
        },
        prettyName = "Simple Input"
)
public class SimpleInputDefinition extends TaskDefinition {
    @Override
    public TaskInstance getView(WillowEngine willowEngine, Context context, TaskConfiguration config) {
        // The cast relies on the engine passing an object of the declared configurationClass; any
        // other type throws ClassCastException here.
        return new SimpleInputInstance(willowEngine, context, (SimpleInputConfiguration) config);
    }
}
