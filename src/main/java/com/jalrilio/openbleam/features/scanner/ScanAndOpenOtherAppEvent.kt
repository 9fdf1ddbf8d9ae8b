/*
 * Event that holds a callback string and an optional description, which defaults to null.
 */
package com.jalrilio.openbleam.features.scanner

class ScanAndOpenOtherAppEvent constructor(val callback: String, val description: String? = null)
