/*
 * Formats the current time and measures whole minutes between two times, both in one shared
 * minute-precision format. Both methods are synchronized because SimpleDateFormat is not
 * thread-safe.
 */
package com.zalbezo.gp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final TimeUtil instance = new TimeUtil();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    public static TimeUtil getInstance() {
        return instance;
    }

    public synchronized String getCurrentTime() {
        return format.format(new Date());
    }

    public synchronized String getTimeDifference(String start, String end) {
        try {
            // The division truncates, so 10:05 to 11:35 on the same day gives 90. An end before
            // the start gives a negative count.
            return "" + (format.parse(end).getTime() - format.parse(start).getTime()) / 60000;
        } catch (ParseException e) {
            return "0";
        }
    }
}
