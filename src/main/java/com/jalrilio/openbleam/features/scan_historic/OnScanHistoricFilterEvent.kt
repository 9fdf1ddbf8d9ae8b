/*
 * Event carrying whether the scan-history filter field is now shown.
 */
package com.jalrilio.openbleam.features.scan_historic

class OnScanHistoricFilterEvent(val isVisible: Boolean)
