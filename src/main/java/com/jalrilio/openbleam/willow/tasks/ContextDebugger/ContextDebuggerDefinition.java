/*
 * Describes the task that lists the engine's current context, and ties its task id to
 * ContextDebuggerConfiguration. When the engine asks for a view, getView wraps the engine, the
 * Android context and the configuration in a new ContextDebuggerInstance.
 */
package com.jalrilio.openbleam.willow.tasks.ContextDebugger;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
        id = "standard.ContextDebugger",
        prettyName = "Contexdt debugger",
        description = "A task that displays the content of the current context",
        configurationClass = ContextDebuggerConfiguration.class
)
public class ContextDebuggerDefinition extends TaskDefinition {
    @Override
    public TaskInstance getView(WillowEngine engine, Context context, TaskConfiguration taskConfiguration) {
        // The cast is unchecked, so the configuration passed in must be a
        // ContextDebuggerConfiguration or this throws ClassCastException.
        return new ContextDebuggerInstance(engine, context, (ContextDebuggerConfiguration) taskConfiguration);
    }
}
