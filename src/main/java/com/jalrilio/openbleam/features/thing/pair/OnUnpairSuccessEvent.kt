package com.jalrilio.openbleam.features.thing.pair

import com.jalrilio.openbleam.services.common.event.OpenBleamEvent

/**
 * OnUnpairSuccessEvent is dispatch when a thing is unpaired successfully.
 *
 * @property ubcode the ubcode of the unpaired thing
 */
data class OnUnpairSuccessEvent(

    val ubcode: String
) : OpenBleamEvent()
