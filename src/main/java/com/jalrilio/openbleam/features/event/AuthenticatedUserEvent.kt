/*
 * Event object carrying an optional signed-in user, null by default.
 */
package com.jalrilio.openbleam.features.event

import com.jalrilio.openbleam.services.auth.OpenBleamUser

class AuthenticatedUserEvent(val user: OpenBleamUser? = null)
