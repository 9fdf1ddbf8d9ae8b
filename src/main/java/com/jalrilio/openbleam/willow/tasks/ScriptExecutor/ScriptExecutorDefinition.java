/*
 * Registers the script task under the id common.ScriptExecutor and names
 * ScriptExecutorConfiguration as its configuration class. getView builds a new
 * ScriptExecutorInstance each time it is called. The cast relies on the engine passing a
 * configuration of that class; any other type throws ClassCastException.
 */
package com.jalrilio.openbleam.willow.tasks.ScriptExecutor;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(id = "common.ScriptExecutor",
        prettyName = "Script Executor",
        description = "Run an MVEL script (which can touch the context)",
        configurationClass = ScriptExecutorConfiguration.class)
public class ScriptExecutorDefinition extends TaskDefinition {
    @Override
    public TaskInstance getView(WillowEngine engine, Context context, TaskConfiguration configuration) {
        return new ScriptExecutorInstance(engine, context, (ScriptExecutorConfiguration) configuration);
    }
}
