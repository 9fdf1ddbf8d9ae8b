/*
 * Holds the log tag used by the engine and utilities.
 */
package com.jalrilio.openbleam.willow;

public class Willow {

    public static final String TAG = "willow";

}
