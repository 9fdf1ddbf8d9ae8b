/*
 * Marker event with no fields: only its type carries meaning to the code that receives it.
 */
package com.jalrilio.openbleam.features.offline.sync

class OfflineModeViewStartEvent
