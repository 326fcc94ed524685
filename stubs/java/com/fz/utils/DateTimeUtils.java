/*
 * Stand-in for the maker's in-house library (com.fz.utils): date parsing and formatting, and the
 * business-hours test.
 */
package com.fz.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String[] SERVER_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DATE };

    /** value read with pattern; null when it does not match. */
    public static Date string2Date(String pattern, String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** value read as "yyyy-MM-dd". */
    public static Date string2Date(String value) {
        return string2Date(DATE, value);
    }

    /** date written as "yyyy-MM-dd". */
    public static String getFormatDateStr(Date date) {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(date);
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss") written with pattern; value itself when unreadable. */
    public static String getFormatDateStr(String pattern, String value) {
        for (String serverPattern : SERVER_PATTERNS) {
            Date date = string2Date(serverPattern, value);
            if (date != null) {
                return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
            }
        }
        return value;
    }

    /**
     * True when the time of day of nowMillis lies within the daily hours {begin, end}, given as
     * "HH:mm" or "HH:mm:ss"; hours past midnight (begin later than end) count too.
     */
    public static boolean isShift(long nowMillis, String[] hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowMillis);
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        int begin = secondsOfDay(hours[0]);
        int end = secondsOfDay(hours[1]);
        if (begin <= end) {
            return now >= begin && now <= end;
        }
        return now >= begin || now <= end;
    }

    private static int secondsOfDay(String time) {
        String[] parts = time.trim().split(":");
        int seconds = 0;
        for (int i = 0; i < 3; i++) {
            seconds = seconds * 60 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
        }
        return seconds;
    }
}
