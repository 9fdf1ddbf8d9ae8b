/*
 * Immutable value holding one hostname string and no behaviour.
 */
package com.jalrilio.openbleam.features.dory.server

class DoryServerStarted(val hostname: String)
