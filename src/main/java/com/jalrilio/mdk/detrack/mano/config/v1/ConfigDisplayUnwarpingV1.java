package com.jalrilio.mdk.detrack.mano.config.v1;

/**
 * Simple bean wrapping Unwarping details.
 */
public class ConfigDisplayUnwarpingV1 {
    /**
     * Active is kept as an int, not a boolean, so any value from the config is kept unchanged.
     */
    private final int active;
    /**
     * The (x0, y0) and (x1, y1) corners are stored as given. Nothing checks that x0 < x1 or y0 <
     * y1.
     */
    private final double x0;
    private final double y0;
    private final double x1;
    private final double y1;
    /**
     * Grid counts are not checked, so zero or negative values pass through.
     */
    private final int nx;
    private final int ny;

    /**
     * @param active unwarping state
     * @param x0     min X
     * @param y0     min Y
     * @param x1     max X
     * @param y1     max Y
     * @param nx     number of lines (X)
     * @param ny     number of columns (Y)
     */
    public ConfigDisplayUnwarpingV1(int active, double x0, double y0, double x1, double y1, int nx, int ny) {
        this.active = active;
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.nx = nx;
        this.ny = ny;
    }

    /**
     * Returns unwarping state
     * @return unwarping state
     */
    public int getActive() {
        return active;
    }

    /**
     * Returns number of lines (X)
     * @return number of lines (X)
     */
    public int getNx() {
        return nx;
    }

    /**
     * Returns number of columns (Y)
     * @return number of columns (Y)
     */
    public int getNy() {
        return ny;
    }

    /**
     * Returns min X
     * @return min X
     */
    public double getX0() {
        return x0;
    }

    /**
     * Returns max X
     * @return max X
     */
    public double getX1() {
        return x1;
    }

    /**
     * Returns min Y
     * @return min Y
     */
    public double getY0() {
        return y0;
    }

    /**
     * Returns max Y
     * @return max Y
     */
    public double getY1() {
        return y1;
    }

    @Override
    public String toString() {
        return "ConfigDisplayUnwarpingV1{" +
                "active=" + active +
                ", x0=" + x0 +
                ", y0=" + y0 +
                ", x1=" + x1 +
                ", y1=" + y1 +
                ", nx=" + nx +
                ", ny=" + ny +
                '}';
    }
}
