/*
 * Stand-in for the maker's in-house library (com.fz.utils): empty-text test.
 */
package com.fz.utils;

public class StringUtils {

    /** True for null, "" and blank text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
