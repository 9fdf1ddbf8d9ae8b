package com.jalrilio.openbleam.features.core

/**
 * Event object used to notify loading indicator status.
 *
 * @property  active Loading indicator status. True if the loading indicator should be displayed.
 */
class LoadingIndicatorEvent(val active: Boolean)
