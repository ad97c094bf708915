package com.welnotix.android.sdk.lib.util;

import android.util.Log;

/** The SDK's log: log (info), debug and warn levels. */
public final class Logger2 {

    private Logger2() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
