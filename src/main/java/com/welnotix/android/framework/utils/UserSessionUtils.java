package com.welnotix.android.framework.utils;

/** Brackets the time a user switch is being written (the session is half-written meanwhile); nothing waits on it. */
public final class UserSessionUtils {

    private UserSessionUtils() {
    }

    public static void beginSwitch() {
    }

    public static void endSwitch() {
    }
}
