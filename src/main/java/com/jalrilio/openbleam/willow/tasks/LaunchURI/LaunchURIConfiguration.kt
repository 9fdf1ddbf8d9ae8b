/*
 * Holds the one required setting of the launch-URI task: a smart-text URI that the task instance
 * evaluates through the engine before opening it.
 */
package com.jalrilio.openbleam.willow.tasks.LaunchURI

import com.jalrilio.openbleam.willow.annotations.Type
import com.jalrilio.openbleam.willow.annotations.WillowProperty
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration

class LaunchURIConfiguration(uri: String? = null) : TaskConfiguration() {
    @WillowProperty(
            description = "The URI to pass to the intent",
            prettyName = "URI",
            type = Type.SMART_TEXT,
            optional = false
    )
    var uri: String? = uri
}
