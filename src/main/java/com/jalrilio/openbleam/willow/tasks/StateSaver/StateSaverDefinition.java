/*
 * Registers the StateSaver task, which declares no outputs, and creates a StateSaverInstance from
 * its configuration each time the engine asks for its view.
 */
package com.jalrilio.openbleam.willow.tasks.StateSaver;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
        id = "common.StateSaver",
        prettyName = "State Saver",
        description = "Save the current state of the execution into a JSON file",
        configurationClass = StateSaverConfiguration.class
)
public class StateSaverDefinition extends TaskDefinition {

    @Override
    public TaskInstance getView(@NonNull WillowEngine engine, @NonNull Context context, @NonNull TaskConfiguration configuration) {
        // Relies on the engine passing the configuration class named in the annotation; another
        // subtype would throw ClassCastException at this cast.
        return new StateSaverInstance(engine, context, (StateSaverConfiguration) configuration);
    }

}
