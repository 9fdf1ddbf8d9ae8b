/*
 * Value object holding a device's id, manufacturer and model. All three are set once in the
 * constructor and read through getters, and toString prints each one quoted.
 */
package com.jalrilio.lib.colette.client.data;

public class Device {

	private final String id;
	private final String manufacturer;
	private final String model;

	public Device(String id, String manufacturer, String model) {
		this.id = id;
		this.manufacturer = manufacturer;
		this.model = model;
	}

	public String getId() {
		return id;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	@Override
	public String toString() {
		return "Device{"
			+ "id='" + id + '\''
			+ ", manufacturer='" + manufacturer + '\''
			+ ", model='" + model + '\''
			+ '}';
	}
}
