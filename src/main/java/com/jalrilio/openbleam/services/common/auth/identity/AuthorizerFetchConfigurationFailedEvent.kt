package com.jalrilio.openbleam.services.common.auth.identity

// Published when the issuer's OpenID configuration could not be found
class AuthorizerFetchConfigurationFailedEvent
