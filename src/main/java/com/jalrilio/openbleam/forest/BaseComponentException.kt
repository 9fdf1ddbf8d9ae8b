/*
 * Abstract base for errors tied to one form component, exposing the message and the component view
 * as overridable properties.
 */
package com.jalrilio.openbleam.forest

import com.jalrilio.openbleam.forest.components.BaseComponentView

abstract class BaseComponentException(message: String, component: BaseComponentView) : Exception(message) {
    abstract val component: BaseComponentView
    abstract override val message: String
}
