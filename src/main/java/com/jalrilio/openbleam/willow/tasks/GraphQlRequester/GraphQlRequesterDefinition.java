/*
 * Registers the GraphQL request task under its id and links it to its configuration class. It also
 * declares the data, errors and success outputs that the instance writes into the engine context.
 * The engine asks this definition for a view, and that call creates the running instance.
 */
package com.jalrilio.openbleam.willow.tasks.GraphQlRequester;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
        prettyName = "GraphQL Requester",
        description = "Make a generic GraphQL request",
        id = "common.GraphQlRequester",
        configurationClass = GraphQlRequesterConfiguration.class,
        outputs = { @Output(name="data",type = OutputType.MAPPED_JSON),
                @Output(name="errors",type = OutputType.MAPPED_JSON),
                @Output(name="success",type = OutputType.BOOLEAN)
        }
)
public class GraphQlRequesterDefinition extends TaskDefinition {
    @Override
    public TaskInstance getView(WillowEngine engine, Context context, TaskConfiguration configuration) {
        // The cast assumes the engine passes a configuration of the declared configurationClass.
        // Building the instance also starts the HTTP request at once on a background thread.
        return new GraphQlRequesterInstance(engine,context, (GraphQlRequesterConfiguration) configuration);
    }
}
