/*
 * Groups six optional context sections (device, geolocation, module, network, OS, user) into one
 * value object. The constructor is private, so the nested Builder is the only way to create one.
 * Each builder setter stores its section and returns the builder for chaining, and build passes
 * the current references into a new instance.
 */
package com.jalrilio.lib.colette.client.data;

public class ColetteContextData {

	private Device device;
	private Geolocation geolocation;
	private Module module;
	private Network network;
	private Os os;
	private User user;

	/**
	 * Sections that were never set on the builder stay null here.
	 */
	private ColetteContextData(Device device, Geolocation geolocation, Module module, Network network, Os os, User user) {
		this.device = device;
		this.geolocation = geolocation;
		this.module = module;
		this.network = network;
		this.os = os;
		this.user = user;
	}

	public Device getDevice() {
		return device;
	}

	public Geolocation getGeolocation() {
		return geolocation;
	}

	public Module getModule() {
		return module;
	}

	public Network getNetwork() {
		return network;
	}

	public Os getOs() {
		return os;
	}

	public User getUser() {
		return user;
	}

	public static class Builder {

		private Device device;
		private Geolocation geolocation;
		private Module module;
		private Network network;
		private Os os;
		private User user;

		public Builder device(Device device) {
			this.device = device;
			return this;
		}

		public Builder geolocation(Geolocation geolocation) {
			this.geolocation = geolocation;
			return this;
		}

		public Builder module(Module module) {
			this.module = module;
			return this;
		}

		public Builder network(Network network) {
			this.network = network;
			return this;
		}

		public Builder os(Os os) {
			this.os = os;
			return this;
		}

		public Builder user(User user) {
			this.user = user;
			return this;
		}

		/**
		 * Each call yields a new object, and repeated builds share the same section objects.
		 */
		public ColetteContextData build() {
			return new ColetteContextData(device, geolocation, module, network, os, user);
		}
	}
}
