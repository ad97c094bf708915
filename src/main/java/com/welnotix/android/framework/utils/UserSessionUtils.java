package com.welnotix.android.framework.utils;

/** Marks the time a user switch is being written (the session is half-written meanwhile). */
public final class UserSessionUtils {
    private static volatile boolean switching;

    private UserSessionUtils() {
    }

    public static void beginSwitch() {
        switching = true;
    }

    public static void endSwitch() {
        switching = false;
    }
}
