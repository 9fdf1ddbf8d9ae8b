/*
 * Registers the launch-URI task under its id and builds its running instance from a configuration,
 * which the annotation declares as LaunchURIConfiguration.
 */
package com.jalrilio.openbleam.willow.tasks.LaunchURI

import android.content.Context

import com.jalrilio.openbleam.willow.WillowEngine
import com.jalrilio.openbleam.willow.annotations.WillowTaskDefinition
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration
import com.jalrilio.openbleam.willow.tasks.TaskDefinition
import com.jalrilio.openbleam.willow.tasks.TaskInstance

@WillowTaskDefinition(
    id = "common.LaunchURI",
    prettyName = "Launch an URI",
    description = "Sending the user to another app/screen",
    configurationClass = LaunchURIConfiguration::class
)
class LaunchURIDefinition : TaskDefinition() {

    override fun getView(
        engine: WillowEngine,
        androidContext: Context,
        configuration: TaskConfiguration
    ): TaskInstance<*> {
        // The cast throws ClassCastException if a configuration of any other class arrives, so
        // callers must pass a LaunchURIConfiguration.
        return LaunchURIInstance(
            engine,
            androidContext,
            configuration as LaunchURIConfiguration
        )
    }
}
