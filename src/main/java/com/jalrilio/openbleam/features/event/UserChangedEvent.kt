package com.jalrilio.openbleam.features.event

import com.jalrilio.openbleam.services.auth.OpenBleamUser

/**
 * Posted when the user info has changed.
 * @param user [OpenBleamUser] OpenBleam user object.
 */
class UserChangedEvent(val user: OpenBleamUser? = null)
