package com.common.helper.util;

/**
 * Checks on text that may be missing.
 */
public class DataUtils {

    /**
     * True for null, empty or blank text, and for the text "null".
     */
    public static boolean isNullString(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    /**
     * True for null or empty text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
