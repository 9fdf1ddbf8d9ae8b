package com.jalrilio.openbleam.features.thing.pair

/**
 * Intent key to retrieve the thing id of the unpair screen.
 * Use as query parameter of the intent data uri or as intent extra for the unpair activity.
 */
const val EXTRA_THING_ID = "thingId"

/**
 * Intent key to retrieve the thing name of the unpair screen.
 * Use as query parameter of the intent data uri or as intent extra for the unpair activity.
 */
const val EXTRA_THING_NAME = "thingName"

/**
 * Intent key to retrieve the thing ubcode of the unpair screen.
 * Use as query parameter of the intent data uri or as intent extra for the unpair activity.
 */
const val EXTRA_UBCODE = "ubcode"
