/*
 * Formats the current time as an HTTP date string, building a new SimpleDateFormat on each call.
 */
package com.jalrilio.mobile.sdk.module.robert.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static String getCurrentHttpDate() {
        Calendar calendar = Calendar.getInstance();
        // HTTP dates require English day and month names
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        // Fixing GMT makes the output independent of the device time zone, and the z pattern then
        // prints GMT.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(calendar.getTime());
    }
}
