/*
 * Signals that a component's data failed validation, carrying the message and the component view.
 */
package com.jalrilio.openbleam.forest

import com.jalrilio.openbleam.forest.components.BaseComponentView

class ComponentDataValidationException(override val message: String, override val component: BaseComponentView) : BaseComponentException(message, component)
