/*
 * Event class that holds one read-only integer total.
 */
package com.jalrilio.openbleam.features.offline.journal

class OfflineJournalFetchDataEvent(val total: Int)
