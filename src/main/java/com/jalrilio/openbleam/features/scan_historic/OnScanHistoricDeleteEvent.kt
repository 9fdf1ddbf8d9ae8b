/*
 * Event class with no fields; its type alone is the message.
 */
package com.jalrilio.openbleam.features.scan_historic

class OnScanHistoricDeleteEvent
