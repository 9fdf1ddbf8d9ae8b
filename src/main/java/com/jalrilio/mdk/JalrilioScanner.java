/*
 * Process-wide scanner settings held in a lazily created singleton. initialize builds it once with
 * a license provider and an error callback, and getInstance returns it. Construction also
 * initializes Cassandra with the standard camera factory. JalrilioScannerView reads the detection
 * flag, the license provider and the DeTrack options on every frame, and it turns detection off
 * when a session fails to open.
 */
package com.jalrilio.mdk;

import com.jalrilio.mdk.cassandra.Cassandra;
import com.jalrilio.mdk.cassandra.camera.standard.StandardCameraFactory;
import com.jalrilio.mdk.detrack.DeTrackOptions;
import com.jalrilio.mdk.error.ErrorCallback;
import com.jalrilio.mdk.license.LicenseProvider;

public final class JalrilioScanner {

	public static JalrilioScanner instance;

	public boolean detectionEnabled = true;
	public boolean vibrationEnabled = true;
	public DeTrackOptions deTrackOptions = new DeTrackOptions();
	public final ErrorCallback errorCallback;
	public final LicenseProvider licenseProvider;

	/**
	 * Throws RuntimeException until initialize has been called.
	 */
	public static synchronized JalrilioScanner getInstance() {
		if (instance == null) {
			throw new RuntimeException("JalrilioScanner must be initialized");
		}
		return instance;
	}

	/**
	 * Only the first call creates the instance; later calls are ignored, along with their
	 * arguments.
	 */
	public static synchronized void initialize(LicenseProvider licenseProvider, ErrorCallback errorCallback) {
		if (instance == null) {
			instance = new JalrilioScanner(licenseProvider, errorCallback);
		}
	}

	public JalrilioScanner(LicenseProvider licenseProvider, ErrorCallback errorCallback) {
		this.licenseProvider = licenseProvider;
		this.errorCallback = errorCallback;
		// Runs on every construction, including direct use of this public constructor.
		Cassandra.initialize(new StandardCameraFactory());
	}

	public void disableDetection() {
		detectionEnabled = false;
	}

	public void disableVibration() {
		vibrationEnabled = false;
	}

	public void enableDetection() {
		detectionEnabled = true;
	}

	public void enableVibration() {
		vibrationEnabled = true;
	}

	public DeTrackOptions getDeTrackOptions() {
		return deTrackOptions;
	}

	public LicenseProvider getLicenseProvider() {
		return licenseProvider;
	}

	public final ScanListener getScanListener() {
		synchronized (this) {
			return null;
		}
	}

	public final boolean isDetectionEnabled() {
		return detectionEnabled;
	}

	public boolean isVibrationEnabled() {
		return vibrationEnabled;
	}

	/**
	 * Maps true to 1 and false to 0 on the shared options.
	 */
	public void setMultiBleams(boolean multiBleams) {
		deTrackOptions.setMultiBleams(multiBleams ? 1 : 0);
	}
}
