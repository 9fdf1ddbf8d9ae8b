/*
 * Event kinds whose toString yields the type name, so MODULE_LAUNCHED_EVENT prints as
 * ModuleLaunchedEvent, while name() still gives the constant.
 */
package com.jalrilio.lib.colette.client.model;

public enum EventType {

	ELEMENT_CLICKED_EVENT("ElementClickedEvent"),
	MODULE_LAUNCHED_EVENT("ModuleLaunchedEvent"),
	UBCODE_SCANNED_EVENT("UbcodeScannedEvent");

	private String typeName;

	EventType(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		return typeName;
	}
}
