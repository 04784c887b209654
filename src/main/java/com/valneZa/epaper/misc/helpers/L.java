package com.valneZa.epaper.misc.helpers;

import timber.log.Timber;

/**
 * Static logger for Java callers; forwards to Timber, so the trees planted by the app decide
 * where the lines go. Messages are logged as given (never used as format strings).
 */
public final class L {

    private L() {
    }

    public static void d(String message) {
        Timber.d("%s", message);
    }

    public static void i(String message) {
        Timber.i("%s", message);
    }

    public static void w(String message) {
        Timber.w("%s", message);
    }

    public static void e(String message) {
        Timber.e("%s", message);
    }

    public static void printStackTrace(Throwable throwable) {
        Timber.e(throwable);
    }
}
