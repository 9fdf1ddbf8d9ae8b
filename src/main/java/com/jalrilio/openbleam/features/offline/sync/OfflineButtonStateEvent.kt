/*
 * Event carrying whether the offline button should be enabled.
 */
package com.jalrilio.openbleam.features.offline.sync

class OfflineButtonStateEvent(val enable: Boolean)
