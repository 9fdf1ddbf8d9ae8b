package com.jalrilio.mdk.detrack.mano.config.v1;

/**
 * Simple bean wrapping Algorithm parameters.
 */
public class ConfigAlgorithmParameters {
    /**
     * Millimetre lengths and pixel radii are stored side by side. Nothing here converts between
     * the units, so each value must be given in the unit its name states.
     */
    private final double needleDepthInMillimeters;
    private final double bleamRadiusInMillimeters;
    /**
     * Counts are stored as given. Zero or negative values are not rejected, and radiusMin is not
     * required to be below radiusMax.
     */
    private final int numberOfProfiles;
    private final int numberOfSamplesPerProfile;
    private final double radiusMin;
    private final double radiusMax;
    /**
     * This many successive readings must be made before a result is returned.
     */
    private final int numberOfSuccessiveReadings;

    /**
     * @param needleDepthInMillimeters     depth of the needle into the Bleam
     * @param bleamRadiusInMillimeters     average radius of the Bleam
     * @param numberOfProfiles             total number of profiles wanted for the algorithm
     * @param numberOfSamplesPerProfile    total number of samples to snapshot for each profile
     * @param radiusMin                    min radius of the Bleam to detect in pixels
     * @param radiusMax                    max radius of the Bleam to detect in pixels
     * @param numberOfSuccessiveReadings   number of successive readings before to return a result
     */
    public ConfigAlgorithmParameters(double needleDepthInMillimeters, double bleamRadiusInMillimeters, int numberOfProfiles, int numberOfSamplesPerProfile, double radiusMin, double radiusMax, int numberOfSuccessiveReadings) {
        this.needleDepthInMillimeters = needleDepthInMillimeters;
        this.bleamRadiusInMillimeters = bleamRadiusInMillimeters;
        this.numberOfProfiles = numberOfProfiles;
        this.numberOfSamplesPerProfile = numberOfSamplesPerProfile;
        this.radiusMin = radiusMin;
        this.radiusMax = radiusMax;
        this.numberOfSuccessiveReadings = numberOfSuccessiveReadings;
    }

    /**
     * Returns the average radius of the Bleam
     * @return the average radius of the Bleam
     */
    public double getBleamRadiusInMillimeters() {
        return bleamRadiusInMillimeters;
    }

    /**
     * Returns the depth of the needle into the Bleam
     * @return the depth of the needle into the Bleam
     */
    public double getNeedleDepthInMillimeters() {
        return needleDepthInMillimeters;
    }

    /**
     * Returns the total number of profiles wanted for the algorithm
     * @return the total number of profiles wanted for the algorithm
     */
    public int getNumberOfProfiles() {
        return numberOfProfiles;
    }

    /**
     * Returns the total number of samples to snapshot for each profile
     * @return the total number of samples to snapshot for each profile
     */
    public int getNumberOfSamplesPerProfile() {
        return numberOfSamplesPerProfile;
    }

    /**
     * Returns the number of successive readings before to return a result
     * @return the number of successive readings before to return a result
     */
    public int getNumberOfSuccessiveReadings() {
        return numberOfSuccessiveReadings;
    }

    /**
     * Returns the max radius of the Bleam to detect in pixels
     * @return the max radius of the Bleam to detect in pixels
     */
    public double getRadiusMax() {
        return radiusMax;
    }

    /**
     * Returns the min radius of the Bleam to detect in pixels
     * @return the min radius of the Bleam to detect in pixels
     */
    public double getRadiusMin() {
        return radiusMin;
    }

    /**
     * Shows every parameter by name, in field order.
     */
    @Override
    public String toString() {
        return "ConfigAlgorithmParameters{" +
                "needleDepthInMillimeters=" + needleDepthInMillimeters +
                ", bleamRadiusInMillimeters=" + bleamRadiusInMillimeters +
                ", numberOfProfiles=" + numberOfProfiles +
                ", numberOfSamplesPerProfile=" + numberOfSamplesPerProfile +
                ", radiusMin=" + radiusMin +
                ", radiusMax=" + radiusMax +
                ", numberOfSuccessiveReadings=" + numberOfSuccessiveReadings +
                '}';
    }
}
