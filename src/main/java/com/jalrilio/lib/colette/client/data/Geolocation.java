/*
 * Immutable position fix with coordinates, optional altitude and accuracies, and a provider label,
 * read through getters and printed by toString.
 */
package com.jalrilio.lib.colette.client.data;

public class Geolocation {

	// Geographic coordinates (latitude, longitude, altitude) and their accuracy

	private final Double latitude;
	private final Double longitude;
	private final Double altitude;
	private final Double horizontalAccuracy;
	private final Double verticalAccuracy;
	private final String provider;

	/**
	 * Latitude and longitude arrive as primitives, so they are never null once boxed into the
	 * fields, while altitude, both accuracies and provider may be null.
	 */
	public Geolocation(double latitude, double longitude, Double altitude, Double horizontalAccuracy, Double verticalAccuracy, String provider) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
		this.provider = provider;
	}

	public Double getAltitude() {
		return altitude;
	}

	public Double getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getProvider() {
		return provider;
	}

	public Double getVerticalAccuracy() {
		return verticalAccuracy;
	}

	@Override
	public String toString() {
		// Numbers print unquoted and null prints as null; only provider is quoted, so a missing
		// provider appears as provider='null'.
		return "Geolocation{"
			+ "latitude=" + latitude
			+ ", longitude=" + longitude
			+ ", altitude=" + altitude
			+ ", horizontalAccuracy=" + horizontalAccuracy
			+ ", verticalAccuracy=" + verticalAccuracy
			+ ", provider='" + provider + '\''
			+ '}';
	}
}
