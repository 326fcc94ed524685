/*
 * Date helpers on the default Calendar and SimpleDateFormat: they format a Date, wrap one in a
 * Calendar, or shift one by whole days.
 */
package com.fz.frxs.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        // Each call builds its own formatter, so calls never share one.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Calendar Date2Calendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public static Date addDateDays(Date date, int days) {
        Calendar cal = Date2Calendar(date);
        // The day add rolls over months and years: day 30 of a 31-day month plus 3 lands on day 2
        // of the next, and a negative count goes back.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }
}
