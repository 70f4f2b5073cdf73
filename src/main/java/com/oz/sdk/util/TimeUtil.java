/*
 * Static helpers over epoch milliseconds. Every window is measured back from
 * System.currentTimeMillis, and day comparisons use the default time zone unless one is passed in.
 */
package com.oz.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * How long an outer scene stays active after it was stored.
     */
    public static final long SCENES_WINDOW_MILLIS = 30 * 60 * 1000L;

    public static boolean isSameDay(long time1, long time2, TimeZone timeZone) {
        Calendar c1 = Calendar.getInstance(timeZone);
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance(timeZone);
        c2.setTimeInMillis(time2);
        // Year and day of year must both match, so 31 December and 1 January of the next year
        // differ, while 00:01 and 23:59 of one calendar day in timeZone count as the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis(), TimeZone.getDefault());
    }

    /**
     * True when time is no older than the given number of hours.
     */
    public static boolean isWithinHours(long time, int hours) {
        // A time in the future gives a negative difference and so counts as within; for example,
        // hours 24 allows up to 86,400,000 ms.
        return System.currentTimeMillis() - time <= hours * 3600000L;
    }

    public static boolean isWithinLastDay(long time) {
        return isWithinHours(time, 24);
    }

    public static boolean isWithinScenesWindow(long time) {
        return System.currentTimeMillis() - time <= SCENES_WINDOW_MILLIS;
    }

    public static String getTodayDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The elapsed milliseconds, e.g. "1234ms".
     */
    public static String formatDuration(long start, long end) {
        // An end before start gives a negative value, such as "-5ms".
        return (end - start) + "ms";
    }
}
