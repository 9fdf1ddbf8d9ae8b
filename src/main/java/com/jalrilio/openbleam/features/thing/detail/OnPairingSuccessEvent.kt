/*
 * Event carrying the ubcode of a successful pairing.
 */
package com.jalrilio.openbleam.features.thing.detail

class OnPairingSuccessEvent(val ubcode: String)
