package com.jalrilio.openbleam.services.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import androidx.core.os.ConfigurationCompat;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.openbleam.services.common.OpenBleamServices;

import java.util.Locale;
import java.util.UUID;

/**
 * See provides some utils for system.
 */
public class SystemUtils {
    private static final Logger LOG = Adele.getLogger(SystemUtils.class.getName());

    /**
     * @return the Android release version.
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return the Android SDK version code (an integer).
     */
    public static int getVersionSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * @return the build display ID.
     */
    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    /**
     * Language of the system locale.
     *
     * @return the language of phone
     */
    public static String getLanguage() {
        return getLocale().getLanguage();
    }

    /**
     * The locale.
     *
     * @return the first locale of the system configuration
     */
    public static Locale getLocale() {
        // Reads the system configuration, not the app's resources, so an app-level locale override
        // is not reflected.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    /**
     * Get the device ID.
     *
     * @param context context.
     * @return deviceId.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // ANDROID_ID comes from the system settings, not from this app's storage.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LOG.v("device identifier: %s", deviceId);
        return deviceId;
    }

    /**
     * Get or generate a unique identifier for this installation.
     *
     * @return a unique identifier of this installation.
     */
    public static String getInstallationId() {
        LOG.v();
        // The id is created once and persisted. Later calls return the stored value until the
        // preference is cleared.
        String installationId = OpenBleamServices.getPreference(Constants.SHARED_PREFERENCES_INSTALLATION_ID, null);

        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            OpenBleamServices.savePreference(Constants.SHARED_PREFERENCES_INSTALLATION_ID, installationId);
        }

        LOG.v("installation identifier: %s", installationId);

        return installationId;
    }

    /**
     * @return the brand of the product
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * @return the manufacturer of the product/hardware
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * @return the end-user-visible name for the end product
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return a multi-line description of the build properties
     */
    public static String getBuildAll() {
        // The result starts with a newline and has one "NAME {value}" line per property.
        String buildData = "";

        buildData += "\nBOARD {" + Build.BOARD + "}";
        buildData += "\nBRAND {" + Build.BRAND + "}";
        buildData += "\nDEVICE {" + Build.DEVICE + "}";
        buildData += "\nDISPLAY {" + Build.DISPLAY + "}";
        buildData += "\nFINGERPRINT {" + Build.FINGERPRINT + "}";
        buildData += "\nHARDWARE {" + Build.HARDWARE + "}";
        buildData += "\nHOST {" + Build.HOST + "}";
        buildData += "\nID {" + Build.ID + "}";
        buildData += "\nMANUFACTURER {" + Build.MANUFACTURER + "}";
        buildData += "\nMODEL {" + Build.MODEL + "}";
        buildData += "\nTYPE {" + Build.TYPE + "}";
        buildData += "\nUSER {" + Build.USER + "}";
        buildData += "\nVERSION.RELEASE {" + Build.VERSION.RELEASE + "}";
        buildData += "\nVERSION.INCREMENTAL {" + Build.VERSION.INCREMENTAL + "}";
        int versionSDKInt = Build.VERSION.SDK_INT;

        // Build.VERSION.BASE_OS exists only from API 23 (M), so older devices skip it.
        if (versionSDKInt >= Build.VERSION_CODES.M) {
            buildData += "\nVERSION.BASE_OS {" + Build.VERSION.BASE_OS + "}";
        }
        buildData += "\nVERSION.SDK_INT {" + versionSDKInt + "}";

        return buildData;
    }

    public static String getOsName() {
        return "ANDROID";
    }
}
