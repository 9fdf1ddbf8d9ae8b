/*
 * Settings for the harvest-search task. Constructor arguments seed mutable properties, and each
 * property's WillowProperty annotation gives it a name, a type and an optional flag.
 */
package com.jalrilio.openbleam.willow.tasks.HarvestSearch

import com.jalrilio.openbleam.willow.annotations.Type
import com.jalrilio.openbleam.willow.annotations.WillowProperty
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration

class HarvestSearchConfiguration(instructions: String? = null, nextButtonMessage: String? = null, showBigCounter: Boolean? = null) : TaskConfiguration() {
    @WillowProperty(description = "Optional instruction to be displayed in the top of the scanner screen. You can use the wildcard %d to replace it by the harvest counter.",
                    optional = true, prettyName = "Instructions", type = Type.SMART_TEXT)
    /**
     * HarvestSearchInstance replaces %d with the number of codes collected so far, then evaluates
     * the text as HTML for the top of the scanner screen.
     */
    var instructions: String? = instructions

    @WillowProperty(description = "", optional = true,
                    prettyName = "Next button message", type = Type.SMART_TEXT)
    /**
     * Shown in the Next confirmation dialog after %d replacement; when it is null, the dialog
     * falls back to a default string.
     */
    var nextButtonMessage: String? = nextButtonMessage

    @WillowProperty(description = "To show the counter in the top right of screen",
                    optional = true, prettyName = "Show big counter", type = Type.BOOLEAN)
    var showBigCounter: Boolean? = showBigCounter
}
