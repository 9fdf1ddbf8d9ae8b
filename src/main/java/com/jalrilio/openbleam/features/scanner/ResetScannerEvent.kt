/*
 * Marker event with no fields that the resolver publishes on RxBus after a scan succeeds.
 */
package com.jalrilio.openbleam.features.scanner

class ResetScannerEvent
