/*
 * Holds one detected tag as a fixed record of an integer id, a code string and two homography
 * arrays, one in normalized image coordinates and one in normalized view coordinates.
 */
package com.jalrilio.mdk.tag;

import java.util.Arrays;

public class Bleam extends Tag {

    public final int internalId;
    public final String ubcode;
    public final double[] homographyInNormalizedImage;
    public final double[] homographyInNormalizedView;

    public Bleam(int internalId,
                 String ubcode,
                 double[] homographyInNormalizedImage,
                 double[] homographyInNormalizedView) {
        this.internalId = internalId;
        this.ubcode = ubcode;
        // The arrays are stored by reference, so later writes by the caller, or through the
        // getters, change this tag.
        this.homographyInNormalizedImage = homographyInNormalizedImage;
        this.homographyInNormalizedView = homographyInNormalizedView;
    }

    public double[] getHomographyInNormalizedImage() {
        return homographyInNormalizedImage;
    }

    public double[] getHomographyInNormalizedView() {
        return homographyInNormalizedView;
    }

    public String getUbcode() {
        return ubcode;
    }

    @Override
    public String toString() {
        // Prints the id, code and image homography but not the view homography.
        return "Bleam{" +
                "internalId=" + internalId +
                ", ubcode='" + ubcode + '\'' +
                ", homographyInNormalizedImage=" + Arrays.toString(homographyInNormalizedImage) +
                '}';
    }

}
