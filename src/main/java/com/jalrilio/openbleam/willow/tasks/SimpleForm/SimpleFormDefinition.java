/*
 * Registers the form task through its annotation, which names SimpleFormConfiguration as the
 * configuration class. getView builds a new SimpleFormInstance with the engine and Android context
 * it is given.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
    id = "common.SimpleForm",
    prettyName = "Simple Form",
    description = "A task that displays a flexible and configurable form."
        + " The output depend on the configuration.",
    configurationClass = SimpleFormConfiguration.class)
public class SimpleFormDefinition extends TaskDefinition
{
    @Override
    public TaskInstance getView (
        final WillowEngine engine,
        final Context context,
        final TaskConfiguration configuration)
    {
        // The cast requires a SimpleFormConfiguration; any other TaskConfiguration throws
        // ClassCastException.
        return new SimpleFormInstance(engine, context,
            (SimpleFormConfiguration)configuration);
    }
}
