package com.quarefen.android.carwash.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the server's date strings and Dates.
 */
public class TimeUtils {

    /** The server's date-time format. */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** The server's date-only format. */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Parses a server date, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". Returns null when str is null
     * or fits neither.
     */
    public static Date strToDate(String str) {
        Date date = strToDate(str, DEFAULT_PATTERN);
        if (date == null) {
            date = strToDate(str, DATE_PATTERN);
        }
        return date;
    }

    /**
     * Parses str with pattern. Returns null when str is null or does not fit.
     */
    public static Date strToDate(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats date with pattern; "" for a null date.
     */
    public static String dateToStr(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Turns a server date or date-time into its date, "yyyy-MM-dd". Returns null when str is not
     * a date.
     */
    public static String formatDateString(String str) {
        Date date = strToDate(str);
        return date == null ? null : dateToStr(date, DATE_PATTERN);
    }
}
