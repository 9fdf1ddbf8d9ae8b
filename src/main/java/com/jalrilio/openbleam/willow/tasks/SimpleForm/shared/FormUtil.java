/*
 * Turns loosely typed alignment settings into Android gravity flags in two steps: a raw value,
 * usually read from a config map, is parsed into an alignment enum, and that enum is then mapped
 * to a Gravity constant. Parsing never throws on bad input. Anything that is not a String naming
 * an enum constant falls back to the centred value. The combined helpers run both steps in one
 * call.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.shared;

import android.view.Gravity;

import java.util.Map;

public final class FormUtil {

    /**
     * Throwing here means that even a reflective instantiation fails, so the class stays a pure
     * static holder.
     */
    private FormUtil() {
        throw new RuntimeException("FormUtil must not be instantiated");
    }

    public static HorizontalAlignment horizontalAlignmentFromObject(Object input) {
        if (input instanceof String) {
            try {
                // valueOf is case-sensitive, so "LEFT" gives LEFT but "left" falls back to CENTER;
                // null and non-String inputs skip this branch entirely.
                return HorizontalAlignment.valueOf((String) input);
            } catch (IllegalArgumentException e) {
                return HorizontalAlignment.CENTER;
            }
        } else {
            return HorizontalAlignment.CENTER;
        }
    }

    public static VerticalAlignment verticalAlignmentFromObject(Object input) {
        if (input instanceof String) {
            try {
                return VerticalAlignment.valueOf((String) input);
            } catch (IllegalArgumentException e) {
                return VerticalAlignment.MIDDLE;
            }
        } else {
            return VerticalAlignment.MIDDLE;
        }
    }

    public static int gravityFromHorizontalAlignment(HorizontalAlignment alignment) {
        // A null alignment would make this switch throw NullPointerException, but the parsing
        // helpers never return null; CENTER takes the default branch.
        switch (alignment) {
            case LEFT:
                // START and END follow the layout direction, so in right-to-left layouts LEFT maps
                // to the right edge.
                return Gravity.START;
            case RIGHT:
                return Gravity.END;
            default:
                return Gravity.CENTER_HORIZONTAL;
        }
    }

    public static int gravityFromVerticalAlignment(VerticalAlignment alignment) {
        switch (alignment) {
            case TOP:
                return Gravity.TOP;
            case BOTTOM:
                return Gravity.BOTTOM;
            default:
                return Gravity.CENTER_VERTICAL;
        }
    }

    public static int horizontalGravityFromObject(Object input) {
        return gravityFromHorizontalAlignment(horizontalAlignmentFromObject(input));
    }

    public static int verticalGravityFromObject(Object input) {
        return gravityFromVerticalAlignment(verticalAlignmentFromObject(input));
    }

    /**
     * A missing key gives null, which ends up as CENTER_HORIZONTAL; config itself must not be
     * null.
     */
    public static int horizontalGravityFromConfig(Map<String, Object> config) {
        return gravityFromHorizontalAlignment(horizontalAlignmentFromObject(config.get("horizontalAlign")));
    }

    public static int verticalGravityFromConfig(Map<String, Object> config) {
        return gravityFromVerticalAlignment(verticalAlignmentFromObject(config.get("verticalAlign")));
    }
}
