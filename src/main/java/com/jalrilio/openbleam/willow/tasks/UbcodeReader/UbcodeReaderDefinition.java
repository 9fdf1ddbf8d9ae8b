/*
 * Registers the ubcode reader task with its id, its configuration class and a single string output
 * named ubcode, which is the key the instance later writes into the engine context. It creates a
 * new instance for each call to getView.
 */
package com.jalrilio.openbleam.willow.tasks.UbcodeReader;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(id = "common.UbcodeReader",
                      prettyName = "Ubcode Reader",
                      description = "A task that reads a ubcode",
                      outputs = @Output(name = "ubcode", type = OutputType.STRING),
                      configurationClass = UbcodeReaderConfiguration.class)
public class UbcodeReaderDefinition extends TaskDefinition {

    /**
     * The cast throws ClassCastException for a configuration of any other class; the annotation
     * binds this definition to UbcodeReaderConfiguration.
     */
    @Override
    public TaskInstance getView(WillowEngine willowEngine, Context context, TaskConfiguration configuration) {
        return new UbcodeReaderInstance(willowEngine, context, (UbcodeReaderConfiguration)configuration);
    }
}
