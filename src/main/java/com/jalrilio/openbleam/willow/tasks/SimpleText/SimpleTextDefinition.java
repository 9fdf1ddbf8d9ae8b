/*
 * Registers the SimpleText task through its annotation, naming its configuration class and one
 * string output called clicked, and creates a SimpleTextInstance each time the engine asks for its
 * view.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleText;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(id = "common.SimpleText",
        prettyName = "Simple Text",
        description = "A dummy task that displays a static text and a button",
        configurationClass = SimpleTextConfiguration.class,
        outputs = @Output(name = "clicked",
                type = OutputType.STRING))
public class SimpleTextDefinition extends TaskDefinition {

    @Override
    public TaskInstance getView(@NonNull WillowEngine engine,
                                @NonNull Context context,
                                @NonNull TaskConfiguration configuration) {
        // The cast assumes the engine passes a SimpleTextConfiguration, the class declared in the
        // annotation; any other TaskConfiguration subtype would throw ClassCastException here.
        return new SimpleTextInstance(engine, context, (SimpleTextConfiguration) configuration);
    }
}
