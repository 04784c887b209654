package com.valneZa.epaper.misc.helpers;

/**
 * Null-safe string helpers for Java callers.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * Returns the value, or an empty string for null.
     */
    public static String checkNull(String value) {
        return value == null ? "" : value;
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
