package com.jalrilio.openbleam.services.common.utils;

/**
 * See provides some general utils.
 */
public class Utils {

    /**
     * @param reference object to check.
     * @param message   message of the exception thrown when reference is null.
     * @return the reference, never null.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
