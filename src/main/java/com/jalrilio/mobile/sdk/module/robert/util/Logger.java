/*
 * Gates Android log output under one fixed tag by comparing each message's level with a static
 * threshold.
 */
package com.jalrilio.mobile.sdk.module.robert.util;

import android.util.Log;

public final class Logger {

    public static enum Level {
        NONE,
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    private static Level level = Level.NONE;

    public static void d(String s) {
        // A message prints only when its level comes at or before the threshold in the enum; with
        // the default NONE nothing prints, while ERROR enables d, i and e alike.
        if (Level.DEBUG.compareTo(level) <= 0) {
            Log.d("Robert", s);
        }
    }

    public static void i(String s) {
        if (Level.INFO.compareTo(level) <= 0) {
            Log.i("Robert", s);
        }
    }

    public static void e(String s, Throwable t) {
        if (Level.ERROR.compareTo(level) <= 0) {
            Log.e("Robert", s, t);
        }
    }
}
