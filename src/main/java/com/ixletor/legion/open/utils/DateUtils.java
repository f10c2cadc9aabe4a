/*
 * Formats and shifts dates as yyyy-MM-dd text, using one SimpleDateFormat per thread because that
 * class keeps mutable state while formatting or parsing. Day shifts go through Calendar, from the
 * current time or from a given date, and parse turns the same text form back into a Date or null.
 */
package com.ixletor.legion.open.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
    /**
     * Each thread builds its own formatter on its first get() and reuses it afterwards, so
     * concurrent requests never share one instance.
     */
    private static final ThreadLocal<SimpleDateFormat> PATTERN_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            return df;
        }
    };

    public static String getLastDay() {
        Calendar calendar = Calendar.getInstance();
        // Setting the day to one less relies on the lenient Calendar to roll over, so on the 1st
        // the day becomes 0, which is the last day of the previous month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        Date d = calendar.getTime();

        return PATTERN_FORMAT.get().format(d);
    }

    public static String getToDay() {
        Date d = new Date();

        return PATTERN_FORMAT.get().format(d);
    }

    public static void main(String[] args) {
        System.out.println(DateUtils.getToDay());
    }

    public static String getYYYY_MM_DD(Date d) {
        return PATTERN_FORMAT.get().format(d);
    }

    public static Date plusDay(int n) {
        Calendar calendar = Calendar.getInstance();
        // Any n works the same way, for example n = -40 moves back across month boundaries. The
        // time of day is kept from now.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + n);
        Date d = calendar.getTime();

        return d;
    }
    
    public static Date plusDay(Date date,int n) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(date);
    	calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + n);
    	return calendar.getTime();
    }

    public static Date parse(String date) {
        try {
			return PATTERN_FORMAT.get().parse(date);
		} catch (ParseException e) {
			// Text that does not match the pattern prints the stack trace and yields null, so
			// callers must check for null.
			e.printStackTrace();
		}
        return null;
    }

}
