/*
 * Empty abstract base type for events such as OnServerErrorEvent.
 */
package com.jalrilio.openbleam.services.common.event;

public abstract class OpenBleamEvent {
}
