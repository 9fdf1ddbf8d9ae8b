/*
 * Registers the data-loading task under its id, ties it to DataLoaderConfiguration and declares
 * its two outputs: the loaded JSON data and a boolean success flag. getView only builds a
 * DataLoaderInstance; the file is read later, when the engine resumes that instance.
 */
package com.jalrilio.openbleam.willow.tasks.DataLoader;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
        id = "common.DataLoader",
        prettyName = "Data Loader",
        description = "Load data from a local JSON file (typically created with a DataSaver)",
        configurationClass = DataLoaderConfiguration.class,
        outputs = {
                @Output(
                        name = "${configuration.variableName}",
                        description = "The data loaded from the JSON file",
                        type = OutputType.MAPPED_JSON
                ),
                @Output(
                        name = "success",
                        description = "Has the task been successful?",
                        type = OutputType.BOOLEAN
                )
        }
)
public class DataLoaderDefinition extends TaskDefinition {

    @Override
    public TaskInstance getView(WillowEngine engine, Context androidContext, TaskConfiguration taskConfiguration) {
        // The configuration is cast without a check, so it must be a DataLoaderConfiguration. The
        // instance uses the Android context to inflate its layout and to find the files directory.
        return new DataLoaderInstance(engine, androidContext, (DataLoaderConfiguration) taskConfiguration);
    }
}
