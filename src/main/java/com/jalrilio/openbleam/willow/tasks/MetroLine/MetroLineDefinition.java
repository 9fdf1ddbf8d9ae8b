/*
 * Registers the Metro Line task as common.MetroLine, declaring a single STRING output named
 * clicked, and creates a new MetroLineInstance on each getView call.
 */
package com.jalrilio.openbleam.willow.tasks.MetroLine;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(configurationClass = MetroLineConfiguration.class, description = "A task that displays a \"metro line\"", outputs = @Output(name = "clicked", type = OutputType.STRING), prettyName = "Metro Line", id = "common.MetroLine")
public class MetroLineDefinition extends TaskDefinition {
    /**
     * The cast requires a MetroLineConfiguration; the returned instance writes the clicked output
     * into the engine context when a step title or button is tapped.
     */
    @Override
    public TaskInstance getView(final WillowEngine engine, final Context context, final TaskConfiguration configuration) {
        return new MetroLineInstance(engine, context, (MetroLineConfiguration) configuration);
    }
}
