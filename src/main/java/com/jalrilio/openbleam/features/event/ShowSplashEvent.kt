package com.jalrilio.openbleam.features.event

/**
 * Show the splash.
 * @param ubcode [String] The ubcode to display on the splash.
 * @param resetActions [Boolean] If true we should reset all actions related.
 */
class ShowSplashEvent(val ubcode: String? = null, val resetActions: Boolean? = true)
