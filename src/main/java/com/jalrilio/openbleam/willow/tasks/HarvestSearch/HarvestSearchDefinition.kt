/*
 * Registers the harvest-search task under its id and ties it to HarvestSearchConfiguration. It
 * declares one output, ubcodes, a set of strings, which HarvestSearchInstance writes into the
 * engine context.
 */
package com.jalrilio.openbleam.willow.tasks.HarvestSearch

import android.content.Context

import com.jalrilio.openbleam.willow.WillowEngine
import com.jalrilio.openbleam.willow.annotations.Output
import com.jalrilio.openbleam.willow.annotations.OutputType
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration
import com.jalrilio.openbleam.willow.tasks.TaskDefinition
import com.jalrilio.openbleam.willow.tasks.TaskInstance

@WillowTaskDefinition(id = "common.HarvestSearch",
    prettyName = "Harvest Search", description = "Collect a list of ubcodes",
    configurationClass = HarvestSearchConfiguration::class,
    outputs = [Output(name = "ubcodes", type = OutputType.SET_OF_STRINGS)]
)
class HarvestSearchDefinition : TaskDefinition() {
    override fun getView(engine: WillowEngine, androidContext: Context, configuration: TaskConfiguration): TaskInstance<*> {
        // The configuration is cast to the nullable HarvestSearchConfiguration type, so a
        // configuration of another class would throw here instead of reaching the instance.
        return HarvestSearchInstance(engine, androidContext, configuration as HarvestSearchConfiguration?)
    }
}
