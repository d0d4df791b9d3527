package com.quarefen.android.carwash.client.utils;

/**
 * Small string helpers.
 */
public class StringUtils {

    /**
     * True for null or a string of only white space.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * str without leading and trailing white space; "" for null.
     */
    public static String getTrimString(String str) {
        return str == null ? "" : str.trim();
    }
}
