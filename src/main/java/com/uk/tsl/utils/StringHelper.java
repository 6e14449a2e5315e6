/*
 * Small string utility holding a single check for a null or empty string.
 */
package com.uk.tsl.utils;

public class StringHelper {
    /**
     * Test if a string is null or empty
     * @param text The string to test
     * @return true if the string is null or empty
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.equals("");
    }
}
