package com.jalrilio.openbleam.services.thing.data.response

import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.data.response.OpenBleamResponse

/**
 * Carries the list of Thing items as an OpenBleamResponse.
 */
class ThingsResponse : OpenBleamResponse() {
    lateinit var things: List<Thing>
}
