/*
 * Registers the data-saving task under its id, ties it to DataSaverConfiguration and declares the
 * two outputs it writes to the context: the saved data and a boolean success flag.
 */
package com.jalrilio.openbleam.willow.tasks.DataSaver;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
        id = "common.DataSaver",
        prettyName = "Data Saver",
        description = "Persist some data into a file",
        configurationClass = DataSaverConfiguration.class,
        outputs = {
                @Output(
                        name = "data",
                        description = "The which has been saved",
                        type = OutputType.MAPPED_JSON
                ),
                @Output(
                        name = "success",
                        description = "Indicates whether the saving has been successful or not.",
                        type = OutputType.BOOLEAN
                )
        }
)
public class DataSaverDefinition extends TaskDefinition {

    @Override
    public TaskInstance getView(WillowEngine engine, Context androidContext, TaskConfiguration taskConfiguration) {
        // Only creates the instance; the script is evaluated and the file written later, in
        // DataSaverInstance.resume. The cast is unchecked, so the configuration must be a
        // DataSaverConfiguration.
        return new DataSaverInstance(engine, androidContext, (DataSaverConfiguration) taskConfiguration);
    }
}
