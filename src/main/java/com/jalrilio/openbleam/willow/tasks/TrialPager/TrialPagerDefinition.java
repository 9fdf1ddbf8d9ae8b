/*
 * Registers the trial pager task under the id common.TrialPager. It creates a TrialPagerInstance
 * for the engine, context and configuration it is given.
 */
package com.jalrilio.openbleam.willow.tasks.TrialPager;

import android.content.Context;

import com.jalrilio.openbleam.willow.WillowEngine;
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskInstance;

@WillowTaskDefinition(
    configurationClass = TrialPagerConfiguration.class,
    description = "Just to test the ability to include a pager with fragments",
    id = "common.TrialPager",
    prettyName = "Trial Pager"
)
public class TrialPagerDefinition extends TaskDefinition {
    @Override
    public TaskInstance getView(WillowEngine engine, Context context, TaskConfiguration configuration) {
        // The cast requires a TrialPagerConfiguration, which matches the annotation's
        // configurationClass; any other type throws ClassCastException.
        return new TrialPagerInstance(engine, context, (TrialPagerConfiguration) configuration);
    }
}
