/*
 * Intent extra keys that ThingDetailActivity reads when it is started with extras instead of a
 * URI.
 */
@file:JvmName("ThingDetailActivityKt")

package com.jalrilio.openbleam.features.thing.detail

const val EXTRA_TENANT = "tenant"
const val EXTRA_THING_ID = "id"
const val EXTRA_UBCODE = "ubcode"
