package com.jalrilio.openbleam.services.common.utils;

import android.content.Context;

import com.jalrilio.openbleam.services.common.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * See provides some utils method to manipulate dates.
 */
public class DateUtils {
    /**
     * UTC ISO 8601 date format.
     */
    public static final String UTC_ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * UTC RFC 2616 standard - part date format.
     */
    public static final String UTC_RFC2616_FULL_DATE_DATE_FORMAT = "EEE, d MMM yyyy HH:mm:ss 'GMT'";

    /**
     * Shared by every formatter here, so all UTC output and parsing use the same zone.
     */
    private static TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("UTC");

    /**
     * Get an UTC date with the specific DateFormat.
     *
     * @param format format of the date.
     * @param date   date to convert.
     * @return UTC date.
     */
    private static String getUtcDateTime(String format, Date date) {
        // A new formatter is built on every call, so no formatter state is shared between threads.
        // Locale.ENGLISH keeps day and month names in English whatever the device locale is.
        DateFormat utcFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        utcFormat.setTimeZone(UTC_TIMEZONE);
        return utcFormat.format(date);
    }

    /**
     * Get an UTC date.
     *
     * @return UTC date.
     */
    public static String getUtcDateTime() {
        return getUtcDateTime(UTC_ISO_8601_DATE_FORMAT, new Date());
    }

    /**
     * Convert an UTC ISO 8601 date in a Date.
     *
     * @param utcdateStr utc date to convert.
     * @return converted date.
     * @deprecated Please use {@link #convertUtcDateTimeToDate(String)}
     */
    @Deprecated
    public static Date getUtcStringToDate(String utcdateStr) {
        Utils.checkNotNull(utcdateStr, "date parameter cannot be null");

        // This parses with the default locale. A null input is rejected by checkNotNull, and a
        // string that does not match the pattern returns null.
        DateFormat utcFormat = new SimpleDateFormat(UTC_ISO_8601_DATE_FORMAT, Locale.getDefault());
        utcFormat.setTimeZone(UTC_TIMEZONE);
        try {
            return utcFormat.parse(utcdateStr);
        } catch (ParseException e) {
            // Ignore
        }
        return null;
    }

    /**
     * @param utcTime UTC date.
     * @return converted date.
     */
    public static Date convertUtcDateTimeToDate(String utcTime) {
        Utils.checkNotNull(utcTime, "date parameter cannot be null");

        // Joda parses ISO 8601 text, including offsets. Malformed input throws
        // IllegalArgumentException instead of returning null.
        DateTime dateTime = new DateTime(utcTime);
        dateTime.withZone(DateTimeZone.UTC);

        return dateTime.toDate();
    }

    /**
     * Get a GMT date with the specific DateFormat.
     *
     * @param format format of the date.
     * @param date   date to convert.
     * @return UTC date.
     */
    public static String getGMTDate(String format, Date date) {
        // GMT and UTC are treated as the same zone, so this is the UTC formatter.
        return getUtcDateTime(format, date);
    }

    /**
     * Convert a date in string.
     *
     * @param date   date to convert.
     * @param locale locale used to convert date.
     * @return date in string.
     */
    public static String getDefaultDateFormat(Date date, Locale locale) {
        Utils.checkNotNull(date, "date parameter cannot be null");

        // A null locale falls back to the device default.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                locale != null ? locale : Locale.getDefault()).format(date);
    }

    /**
     * Returns the date in a formatted string.
     *
     * @param context application context.
     * @param date    date.
     * @return formatted date.
     */
    public static String getFormattedDate(Context context, Date date) {
        // Null input gives "" rather than an exception.
        if (context == null || date == null) {
            return "";
        }
        // The Calendar uses the device default zone, so "today" and "yesterday" follow local time.
        Calendar calendar = Calendar.getInstance();
        Date currentDate = new Date();

        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        calendar.setTime(currentDate);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        // "D" is the day of the year (1-366). For example, February 1 is 32.
        SimpleDateFormat dayFormat = new SimpleDateFormat("D");
        int dateInt = Integer.parseInt(dayFormat.format(date));
        int currentDateInt = Integer.parseInt(dayFormat.format(currentDate));

        String previousDay = null;
        if (year == currentYear) {
            // Day-of-year is checked before the month, so yesterday is also found across a month
            // boundary. For example, day 31 is yesterday when today is day 32.
            if (dateInt + 1 == currentDateInt) {
                previousDay = context.getResources().getString(R.string.date_yesterday);
            } else if (month == currentMonth) {
                // A delay of 1 is already handled above. A delay of 0 shows the time, 2-6 shows
                // the weekday, and 7 or more shows month and day. A later date in the same month
                // gives a negative delay and so shows the weekday.
                int delay = currentDay - day;
                if (delay < 7) {
                    if (delay == 0) {
                        previousDay = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
                    } else {
                        previousDay = new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
                    }
                } else {
                    // Only an exact French-France default locale puts the day before the month.
                    if (Locale.getDefault().equals(Locale.FRANCE)) {
                        previousDay = new SimpleDateFormat("dd MMMM", Locale.getDefault()).format(date);
                    } else {
                        previousDay = new SimpleDateFormat("MMMM dd", Locale.getDefault()).format(date);
                    }
                }
            } else {
                if (Locale.getDefault().equals(Locale.FRANCE)) {
                    previousDay = new SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault()).format(date);
                } else {
                    previousDay = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(date);
                }
            }
        } else {
            // The calendar is reset to the input date so getActualMaximum gives that date's own
            // year length, 365 or 366.
            calendar.setTime(date);
            //different year
            if (year + 1 == currentYear && currentDateInt == 1 && dateInt == calendar.getActualMaximum(Calendar.DAY_OF_YEAR)) {
                previousDay = context.getResources().getString(R.string.date_yesterday);
            } else if (Locale.getDefault().equals(Locale.FRANCE)) {
                previousDay = new SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault()).format(date);
            } else {
                previousDay = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(date);
            }
        }

        return previousDay;
    }

    /**
     * Used to display an external document date as a delay date.
     */
    public enum DateDelayInterval {
        today(R.string.date_today),
        yesterday(R.string.date_yesterday),
        last_7_days(R.string.date_last_7_days),
        this_month(R.string.date_this_month),
        this_year(R.string.date_this_year),
        previous_year(R.string.date_previous_years);

        private int resId;

        DateDelayInterval(int resId) {
            this.resId = resId;
        }

        /**
         * Convert the date in a delay string date.
         * {@see DateUtils.DateDelayInterval}
         *
         * @param context used to get the resources.
         * @param date    date to convert.
         * @return value of the @DateDelayInterval string.
         */
        public static String getStringDateInterval(Context context, Date date) {
            return context.getString(get(date).resId);
        }

        /**
         * Return the correct interval to use.
         *
         * @param date date to analyse.
         * @return the DateDelayInterval of this date.
         */
        private static DateDelayInterval get(Date date) {
            Calendar calendar = Calendar.getInstance();
            Date currentDate = new Date();

            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            calendar.setTime(currentDate);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentYear = calendar.get(Calendar.YEAR);

            SimpleDateFormat dayFormat = new SimpleDateFormat("D", Locale.getDefault());
            int dateInt = Integer.parseInt(dayFormat.format(date));
            int currentDateInt = Integer.parseInt(dayFormat.format(currentDate));

            if (year == currentYear) {
                if (dateInt + 1 == currentDateInt) {
                    return yesterday;
                } else if (month == currentMonth) {
                    int delay = currentDay - day;
                    if (delay < 7) {
                        if (delay == 0) {
                            return today;
                        } else {
                            return last_7_days;
                        }
                    } else {
                        return this_month;
                    }
                } else {
                    return this_year;
                }
            } else {
                // Any other year maps here, including the day before January 1. Unlike
                // getFormattedDate, this has no year-boundary yesterday case.
                return previous_year;
            }
        }
    }
}
