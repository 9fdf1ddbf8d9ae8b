/*
 * An empty class with no members, so only its type carries meaning.
 */
package com.jalrilio.openbleam.services.common.auth

class OnKeycloakLogoutEvent
