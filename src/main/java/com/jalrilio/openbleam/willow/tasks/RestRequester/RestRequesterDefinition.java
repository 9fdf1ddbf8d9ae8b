/*
 * Registers the REST requester task with the engine through annotation metadata, and creates a
 * RestRequesterInstance for each configuration it is given.
 */
package com.jalrilio.openbleam.willow.tasks.RestRequester;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

/**
 * The outputs entry declares the single value this task exposes, a response mapped from JSON.
 */
@WillowTaskDefinition(
        id = "common.RestRequester",
        prettyName = "REST Requester",
        description = "Make a generic REST request with caching strategies",
        configurationClass = RestRequesterConfiguration.class,
        outputs = {@Output(name = "response", type = OutputType.MAPPED_JSON)})
public class RestRequesterDefinition extends TaskDefinition
{
    @Override
    public TaskInstance getView(final WillowEngine engine, final Context androidContext, final TaskConfiguration taskConfiguration)
    {
        // The cast relies on the engine passing the declared configurationClass; any other
        // TaskConfiguration subtype throws ClassCastException.
        return new RestRequesterInstance(engine, androidContext, (RestRequesterConfiguration) taskConfiguration);
    }
}
