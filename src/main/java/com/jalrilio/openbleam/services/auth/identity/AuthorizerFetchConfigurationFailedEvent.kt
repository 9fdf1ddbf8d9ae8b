package com.jalrilio.openbleam.services.auth.identity

// Published when the issuer's OpenID configuration could not be found
internal class AuthorizerFetchConfigurationFailedEvent
