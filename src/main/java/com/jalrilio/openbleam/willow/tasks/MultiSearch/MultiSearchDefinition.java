/*
 * Registers the MultiSearch task under the id common.MultiSearch. The annotation names
 * MultiSearchConfiguration as its configuration class and declares three outputs: a validated
 * boolean, the set of seen ubcodes and a local picture path. getView turns an engine, a context
 * and a configuration into a MultiSearchInstance.
 */
package com.jalrilio.openbleam.willow.tasks.MultiSearch;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.Output;
import com.jalrilio.openbleam.willow.annotations.OutputType;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
		id = "common.MultiSearch",
		prettyName = "Multi Search",
		description = "Multi-bleams scanner with red/green cover on a provided condition + picture confirmation",
		configurationClass = MultiSearchConfiguration.class,
		outputs = { 
				@Output(name = "validated", type = OutputType.BOOLEAN),
				@Output(name = "seenUbcodes", type = OutputType.SET_OF_STRINGS), 
				@Output(name = "picture", type = OutputType.LOCAL_PATH) 
		}
)
public class MultiSearchDefinition extends TaskDefinition {
	
	@Override
	public TaskInstance getView(WillowEngine engine, Context context, TaskConfiguration configuration) {
		// The cast requires the configuration to be a MultiSearchConfiguration, matching
		// configurationClass. Any other TaskConfiguration subclass throws ClassCastException here.
		return new MultiSearchInstance(engine, context, (MultiSearchConfiguration) configuration);
	}
}
