/*
 * Serves as the base for a task type. getName and getConfigurationClass read the
 * WillowTaskDefinition annotation on the runtime subclass and return null when it is absent.
 * getView builds a TaskInstance from an engine, an Android context and a configuration.
 */
package com.jalrilio.openbleam.willow.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;

abstract public class TaskDefinition {
    @Nullable
    public String getName() {
        WillowTaskDefinition annotation = this.getClass().getAnnotation(WillowTaskDefinition.class);
        return annotation != null ? annotation.id() : null;
    }

    @Nullable
    public Class getConfigurationClass() {
        WillowTaskDefinition annotation = this.getClass().getAnnotation(WillowTaskDefinition.class);
        return annotation != null ? annotation.configurationClass() : null;
    }

    public abstract TaskInstance getView(@NonNull WillowEngine willowEngine, @NonNull Context androidContext, @NonNull TaskConfiguration configuration);
}
