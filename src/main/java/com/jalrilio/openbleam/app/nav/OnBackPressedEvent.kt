package com.jalrilio.openbleam.app.nav

/**
 * Event published every time a user presses a Back key.
 */
class OnBackPressedEvent
