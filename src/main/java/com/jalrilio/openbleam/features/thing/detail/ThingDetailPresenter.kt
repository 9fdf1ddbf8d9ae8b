package com.jalrilio.openbleam.features.thing.detail

/**
 * Separator for list values in the older URL parameter format.
 */
private const val OLD_URL_PARAM_SEPARATOR = ","
