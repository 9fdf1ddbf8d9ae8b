/*
 * Stops nested configuration blocks from implicitly calling outer builders' methods.
 */
package com.jalrilio.openbleam.features.core

@DslMarker
annotation class OpenBleamFeatureConfigurationDSL
