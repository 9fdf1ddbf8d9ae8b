package com.jalrilio.mdk.detrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.jalrilio.mdk.detrack.sniper.SniperResults;

/**
 * Static JNI entry points into the "detrack" library. Native calls return the int codes below, and
 * Mano also reports its own codes 100 to 102.
 */
public class DeTrack {

  /**
   * The operation has been processed successfully
   */
  public static final int OK = 0;
  /**
   * The license is invalid (invalid format or wrong package name)
   */
  public static final int ERR_INVALID_SDK_KEYS = 28;
  /**
   * The license has expired
   */
  public static final int ERR_SDK_EXPIRED = 30;


  static {
    // If the library fails to load, the error is only logged, and the first native call then
    // throws UnsatisfiedLinkError.
    try {
      System.loadLibrary("detrack");
    } catch (UnsatisfiedLinkError | SecurityException e) {
      Log.e("TODO", e.getMessage());
    }
  }

  /**
   * Every public overload ends here, so the license is always checked against the application
   * package name and never against a caller-supplied string.
   */
  private static native int createSession(
      int sdkKeyPartA, int sdkKeyPartB, String packageName, String licenseKey, DeTrackOptions options);

  /**
   * Create a new DeTrack session instance
   */
  public static int createSession(int sdkKeyPartA, int sdkKeyPartB, Context ctx, String licenseKey) {
    // Default options: nothing is overridden, and isMultiBleams() reports 0.
    DeTrackOptions options = new DeTrackOptions();
    return createSession(sdkKeyPartA, sdkKeyPartB, ctx, licenseKey, options);
  }

  /**
   * Create a new DeTrack session instance
   */
  public static int createSession(int sdkKeyPartA, int sdkKeyPartB, Context ctx, String licenseKey, int maxNumBleams) {
    DeTrackOptions options = new DeTrackOptions();
    // Sets the override flag, so this Bleam count reaches the session even when it is 0.
    options.setMultiBleams(maxNumBleams);
    return createSession(sdkKeyPartA, sdkKeyPartB, ctx, licenseKey, options);
  }

  /**
   * Create a new DeTrack session instance
   */
  public static int createSession(int sdkKeyPartA, int sdkKeyPartB, Context ctx, String licenseKey, DeTrackOptions options) {
    // The application context is used so that any Context, including an Activity, gives the same
    // package name.
    return createSession(sdkKeyPartA, sdkKeyPartB, ctx.getApplicationContext().getPackageName(), licenseKey, options);
  }

  /**
   * Close the DeTrack session and release allocated resources
   */
  public static native int releaseSession();

  /**
   * Get total number of currently tracked Bleams.
   *
   * @return Number of Bleams
   */
  public static native int getNumberOfBleams();

  /**
   * Get Bleam ID from index.
   *
   * @param index Index of the Bleam
   * @return Bleam ID
   */
  public static native int getBleamId(int index);

  /**
   * Get the Bleam UBcode from Bleam ID.
   *
   * @param bleamId Bleam ID
   * @return Bleam UBcode
   */
  public static native String getBleamUbcode(int bleamId);

  /**
   * Get Bleam homography transforms from Bleam ID. The homography transforms from the footprint
   * (assuming the target of the actual size of a Bleam) to the normalized image coordinates.
   *
   * @param bleamId Bleam ID
   * @param homg    Array of length 8 for storing homography data
   * @return Error code
   */
  public static native int getBleamHomography(int bleamId, double[] homg);

  /**
   * Only NORMALIZED_IMAGE selects normalized coordinates. IMAGE, and also a null cs, fall through
   * to absolute image coordinates.
   */
  public static int getBleamHomography(int bleamId, CoordinateSystem cs, double[] homg) {
    if (cs == CoordinateSystem.NORMALIZED_IMAGE) {
      return DeTrack.getBleamHomography(bleamId, homg);
    } else {
      return DeTrack.getBleamHomographyInImage(bleamId, homg);
    }
  }

  /**
   * Get Bleam homography transforms from Bleam ID. The homography transforms from the footprint
   * (assuming the target of the actual size of a Bleam) to the absolute image coordinates.
   *
   * @param bleamId Bleam ID
   * @param homg    Array of length 8 for storing homography data
   * @return Error code
   */
  public static native int getBleamHomographyInImage(int bleamId, double[] homg);

  /**
   * Export as bitmap the undistorted and rectified subimage decoded as a Bleam, given the Bleam ID.
   *
   * @param bleamId Bleam ID
   * @param tlX     Top-left corner X
   * @param tlY     Top-left corner Y
   * @param brX     Bottom-right corner X
   * @param brY     Bottom-right corner Y
   * @param bitmap  Resulting bitmap
   */
  public static native void getBleamUndistorted(int bleamId, float tlX, float tlY, float brX, float brY, Bitmap bitmap);

  /**
   * Average a stack of homographies. This is required to stabilize homographies across time.
   *
   * @param xyStack Stack of homographies
   * @param size    Size of the stack
   * @param outMat  Output matrix of length 3x3
   */
  public static native void averageHomogs(double[] xyStack, int size, double[] outMat);

  /**
   * Process a bitmap with the license of the given application package.
   *
   * @param packageName Application package name for which the license is valid
   * @param licenseKey  License key of the applications
   * @return Error code
   */
  private static native int processBitmap(String packageName, String licenseKey, Bitmap bitmap, SniperResults results);


  /**
   * Public wrapper that fills in the package name for the private native processBitmap, which ties
   * the license to the calling app.
   */
  public static int processBitmap(Context ctx, String licenseKey, Bitmap bitmap, SniperResults results) {
    String packageName = ctx.getApplicationContext().getPackageName();
    return processBitmap(packageName, licenseKey, bitmap, results);
  }

  /**
   * Detect and track Bleams in grayscale image.
   *
   * @return Total number of detected Bleams
   */
  public static native int detectAndTrack();

  /**
   * Compute the transformation linking two homographies (from the same camera) expressed in normalized coordinates, to
   * their corresponding rotation and translation Bleam space.
   *
   * @param id        Unique ID of the Bleam
   * @param focal     Focal of the camera
   * @param px        Principal point x of the camera
   * @param py        Principal point y of the camera
   * @param innerHomg Inner homography expressed in normalized coordinates
   * @param outerHomg Outer homography expressed in normalized coordinates
   * @param out       Output pose
   * @return Error code
   */
  public static native int computeBleamPose(int id, double focal, double px, double py, double[] innerHomg,
      double[] outerHomg, double[]
      out);

  /**
   * Compute the homography from a list of source/destination points, and returns also residuals, forward and inverse
   * homography.
   *
   * @param src    Source points
   * @param dst    Destination points
   * @param size   Number of points
   * @param fwd    Output forward homography
   * @param inv    Output inverse homography
   * @param residu Output residual errors between transformed source and destination points
   */
  public static native void homogFromPoints(double[] src, double[] dst, int size, double[] fwd, double[] inv,
      double[] residu);

  /**
   * Convert frames from NV21 format to directly a bitmap in ABGR format.
   *
   * @param yuv   YUV image in NV21 format
   * @param w     Image width
   * @param h     Image height
   * @param frame Resulting bitmap
   */
  public static native void nv21ToAbgr(byte[] yuv, int w, int h, Bitmap frame);

  /**
   * Draw a colored ellipse defined by its parameters on the bitmap.
   *
   * @param ellParams Parameters of the ellipse (center X, center Y, semi-major axis, semi-minor axis, angle)
   * @param bitmap    Input and output bitmap on which the ellipse will be drawn
   * @param gradient  Alpha gradient of the stroke
   * @param r         Red component of the color
   * @param g         Green component of the color
   * @param b         Blue component of the color
   * @param a         Alpha component of the color
   */
  public static native void colorEllipse(double[] ellParams, Bitmap bitmap, double gradient, int r, int g, int b, int
      a);

  /**
   * Returns the number of levels of the binarized image.
   *
   * @return Number of levels
   */
  public static native int barcodeGetBinarizerNLevels();

  /**
   * Perform the binarization of an input image (gray float array of sizeX rows and sizeY columns)
   *
   * @param grayImage Input image
   * @param sizeX     Number of rows
   * @param sizeY     Number of columns
   */
  public static native void barcodeBinarize(float[] grayImage, int sizeX, int sizeY, byte[] oneThird);

  /**
   * Perform precise cropping and projective corrections (unwarping) on the input image (byte gray, size*size) as defined
   * by the four corners location.
   *
   * @param grayImage Input image
   * @param corners   Location of the four corners
   * @param size      Size to output the unwarped ubcode (in pixels)
   */
  public static native void barcodeUnwarp(byte[] grayImage, int size, int sizeX, float[] corners, int level);


  /*
   * Methods for Mano handling
   */

  /**
   * Detect and read manometer in grayscale image and return the corresponding ubcode and pointer angle
   *
   * @param nv21ImageBytes YUV image in NV21 format
   * @param width          Width of the image
   * @param height         Height of the image
   * @param packageName    Application package name
   * @param license        Jalrilio license information
   * @param config         Description of the Mano to be detected
   * @param nrds           Number of detected manometers
   * @param ubcodeA        Output array where the resulting ubcode is copied
   * @param angle          Output angle value (in degrees)
   * @param debugBmp       Pixels of a bitmap for debugging (size 400x400)
   * @param mode           mode = 0, perform a single measurement <br><br> mode = n>0, perform a average of max n successive
   *                       measurements
   * @return error code
   */
  public static native int readMano(byte[] nv21ImageBytes, int width, int height, String packageName, String license,
      String config, int[] nrds, byte[] ubcodeA, float[] angle, float[] Error, int[] debugBmp,
      int mode);

  /**
   * Update processing and check if everything runs properly
   *
   * @return error code
   */
  public static native int preprocess(byte[] images_byte, int length);
}
