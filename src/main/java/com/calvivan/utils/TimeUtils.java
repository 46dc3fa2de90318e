/*
 * Formats a Date as year, year-month or year-month-day in the default time zone. A new
 * SimpleDateFormat is made per call because instances are not thread-safe.
 */
package com.calvivan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getYear(Date date) {
        return format("yyyy", date);
    }

    public static String getYearMonth(Date date) {
        return format("yyyy-MM", date);
    }

    public static String getTime(Date date) {
        return format("yyyy-MM-dd", date);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
