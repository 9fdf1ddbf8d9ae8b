/*
 * Reads a manometer from an NV21 camera frame through the native DeTrack.readMano call, and wraps
 * license and configuration handling around it. One shared instance is created by initialize and
 * fetched by getInstance. processImage gets the license from the license provider on first use. It
 * converts the config provider's V2 JSON into V1 JSON with v2_to_v1, which adds the current global
 * algorithm parameters. A nonzero native result is turned into a message by errorMessageForCode
 * and passed to the error callback.
 */
package com.jalrilio.mdk.detrack.mano;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrilio.mdk.detrack.DeTrack;
import com.jalrilio.mdk.detrack.mano.config.v1.ConfigAbacusRangeV1;
import com.jalrilio.mdk.detrack.mano.config.v1.ConfigAlgorithmParameters;
import com.jalrilio.mdk.detrack.mano.config.v1.ConfigAlgorithmV1;
import com.jalrilio.mdk.detrack.mano.config.v1.ConfigDisplayUnwarpingV1;
import com.jalrilio.mdk.detrack.mano.config.v1.ConfigDisplayV1;
import com.jalrilio.mdk.detrack.mano.config.v1.ConfigItemV1;
import com.jalrilio.mdk.detrack.mano.config.v1.ConfigRangeV1;
import com.jalrilio.mdk.detrack.mano.config.v2.ConfigManoV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class Mano {

  public final String packageName;
  public final ManoLicenseProvider licenseProvider;
  public final ManoConfigProvider configProvider;
  public final ManoErrorCallback  errorCallback;

  /**
   * processImage asks the provider only while this is null, so once set it is reused for every
   * later call.
   */
  public String license;
  /**
   * Holds V1 JSON from v2_to_v1; processImage rebuilds it when it is null or the provider reports
   * a change.
   */
  public String config;


  /**
   * Only the first call has effect; later calls return without replacing the instance, even with
   * different providers.
   */
  public static synchronized void initialize(Context context,
      ManoLicenseProvider licenseProvider,
      ManoConfigProvider configProvider,
      ManoErrorCallback errorCallback) {
    if (instance != null) {
      return;
    }

    String packageName = context.getApplicationContext().getPackageName();

    instance = new Mano(packageName, licenseProvider, configProvider, errorCallback);
  }

  /**
   * Throws until initialize has run at least once.
   */
  public static synchronized Mano getInstance() {
    if (instance == null) {
      throw new RuntimeException("Mano must be initialized before it can be used");
    }
    return instance;
  }

  public static Mano instance;

  public Mano(String packageName, ManoLicenseProvider licenseProvider,
      ManoConfigProvider configProvider,
      ManoErrorCallback errorCallback) {
    this.packageName = packageName;
    this.licenseProvider = licenseProvider;
    this.configProvider = configProvider;
    this.errorCallback = errorCallback;
  }

  // ==============================================================================================
  //
  // Algorithm configuration
  //
  // ==============================================================================================

  public double needleDepthInMm      = 0.0;
  public double bleamRadiusInMm      = 5.0;
  public int    numberOfProfiles     = 32;
  public int    numberOfSamplesPerProfile = 512;
  public double radiusMin            = 1.4;
  public double radiusMax            = 1.8;

  public int numberOfSuccessiveReadings = 1;

  /**
   * These values are read only by v2_to_v1, so they reach the native reader only when processImage
   * next rebuilds the config, that is while config is null or configHasChanged returns true.
   */
  public void setGlobalAlgorithmParameters(double needleDepthInMm, double bleamRadiusInMm,
      int numberOfProfiles, int numberOfSamplesPerProfile,
      double radiusMin, double radiusMax,
      int numberOfSuccessiveMeasures) {
    this.needleDepthInMm = needleDepthInMm;
    this.bleamRadiusInMm = bleamRadiusInMm;
    this.numberOfProfiles = numberOfProfiles;
    this.numberOfSamplesPerProfile = numberOfSamplesPerProfile;
    this.radiusMin = radiusMin;
    this.radiusMax = radiusMax;
    this.numberOfSuccessiveReadings = numberOfSuccessiveMeasures;
  }

  /**
   * Parses the JSON as a list of ConfigManoV2 and emits one ConfigItemV1 per entry, in the same
   * order. Each item gets a range whose two ends are the entry's ubcode, the current global
   * parameters tagged "V2", a fixed 400x400 display unwarping and four abacus ranges.
   */
  public final String v2_to_v1(String json) {
    Gson gson = new Gson();
    // json input
    Type listType1                = new TypeToken<ArrayList<ConfigManoV2>>() {
    }.getType();
    // Gson returns null for JSON null, and the loop below then throws NullPointerException.
    List<ConfigManoV2> itemsList1 = gson.fromJson(json, listType1);

    // json output
    List<ConfigItemV1> itemsList2 = new LinkedList<>();

    // Go through the list, and translate data
    for (ConfigManoV2 itemList1 : itemsList1) {
      // ranges
      List<ConfigRangeV1> mRanges1 = new LinkedList<>();
      ConfigRangeV1 mRanges = new ConfigRangeV1(itemList1.getUbcode(), itemList1.getUbcode());
      mRanges1.add(mRanges);

      // algorithm
      ConfigAlgorithmParameters mAlgParams = new ConfigAlgorithmParameters(needleDepthInMm, bleamRadiusInMm,
          numberOfProfiles, numberOfSamplesPerProfile,
          radiusMin, radiusMax,
          numberOfSuccessiveReadings);
      ConfigAlgorithmV1 mAlg       = new ConfigAlgorithmV1("V2", mAlgParams);

      // display
      ConfigDisplayUnwarpingV1 mDispUW = new ConfigDisplayUnwarpingV1(1, -3.5, -3.5, 3.5, 3.5, 400,
          400);
      ConfigDisplayV1          mDisp   = new ConfigDisplayV1(mDispUW);

      // abacus
      double                     A         = itemList1.getMinA();
      double                     R         = itemList1.getMaxA();
      double                     P         = itemList1.getMaxP();
      // The four ranges join end to end: 90 to A, A to R, R to 360, then 0 to 90. For example
      // A=120, R=300, P=10 gives (90,120,0,0), (120,300,0,10), (300,360,10,10) and (0,90,0,0).
      List<ConfigAbacusRangeV1>  abac1     = new LinkedList<>();
      // 4 ranges
      final ConfigAbacusRangeV1  mAbacRng1 = new ConfigAbacusRangeV1(90.0, A, 0.0, 0.0);
      abac1.add(mAbacRng1);
      final ConfigAbacusRangeV1 mAbacRng2 = new ConfigAbacusRangeV1(A, R, 0.0, P);
      abac1.add(mAbacRng2);
      final ConfigAbacusRangeV1  mAbacRng3 = new ConfigAbacusRangeV1(R, 360.0, P, P);
      abac1.add(mAbacRng3);
      final ConfigAbacusRangeV1  mAbacRng4 = new ConfigAbacusRangeV1(0.0, 90.0, 0.0, 0.0);
      abac1.add(mAbacRng4);

      // item
      itemsList2.add(new ConfigItemV1(mRanges1, mAlg, mDisp, abac1));
    }

    return gson.toJson(itemsList2);
  }

  // ==============================================================================================
  //
  // Processing
  //
  // ==============================================================================================

  public Manometer processImage(byte[] nv21ImageBytes, int width, int height) {
    // Mode 0 asks readMano for a single measurement rather than an average.
    return processImage(nv21ImageBytes, width, height, 0);
  }

  public Manometer processImage(byte[] nv21ImageBytes, int width, int height, int mode) {
    if (license == null) {
      // The license is fetched lazily on the first call.
      license = licenseProvider.provide();
    }

    if (config == null || configProvider.configHasChanged()) {
      // Reconversion runs on every frame for which the provider reports a change.
      config = v2_to_v1(configProvider.getConfig());
    }

    // Output
    int[]   ndrds     = new int[1];    // Number of detected manometers
    // Only the first nine of these bytes become the ubcode string.
    byte[]  ubcode    = new byte[10];    // Output array where the resulting ubcode
    // is copied
    float[] angleffa  = new float[1]; // Needle angle
    float[] angreb    = new float[1];
    int[]   debugBmp  = new int[400 * 400]; // debug bitmap - pixels of a bitmap for
    // debugging (size 400x400)
    final int error = DeTrack.readMano(nv21ImageBytes,
        width,
        height,
        packageName,
        this.license,
        this.config,
        ndrds,
        ubcode,
        angleffa,
        angreb,
        debugBmp,
        mode);

    if (error == 0) {
      // A result is returned only for exactly one detected manometer. Zero or several detections
      // return null without calling the error callback.
      if (ndrds[0] == 1) {
        // Bytes are decoded with the platform default charset, and the float angle widens to
        // double.
        return new Manometer(new String(ubcode, 0, 9),
            angleffa[0],
            Bitmap.createBitmap(debugBmp, 400, 400, Bitmap.Config.ARGB_8888));
      }
    } else {
      // The callback is optional. With null, errors only show up as a null return.
      if (errorCallback != null) {
        errorCallback.onError(error, errorMessageForCode(error));
      }
    }
    return null;
  }

  /**
   * Codes without a case here, including OK, map to "Unknown error".
   */
  public final String errorMessageForCode(int code) {
    String msg;
    switch (code) {
      case DeTrack.ERR_INVALID_SDK_KEYS:
        msg = "Invalid license (invalid format or wrong package name)";
        break;
      case DeTrack.ERR_SDK_EXPIRED:
        msg = "License expired";
        break;
      case 100:
        msg = "JNI transfer problem for manometer";
        break;
      case 101:
        msg = "The license does not allow to read manometers";
        break;
      case 102:
        msg = "Problem with the manometers configuration";
        break;
      default:
        msg = "Unknown error";
        break;
    }
    return msg;
  }
}
