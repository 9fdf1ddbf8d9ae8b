/*
 * Signals a mandatory component problem, carrying the message and the component view involved.
 */
package com.jalrilio.openbleam.forest

import com.jalrilio.openbleam.forest.components.BaseComponentView

class ComponentMandatoryException(override val message: String, override val component: BaseComponentView) : BaseComponentException(message, component)
