package com.welnotix.android.sdk.lib.util;

public final class PerformanceUtils {

    private PerformanceUtils() {
    }

    /** A device with four or more cores counts as high performance. */
    public static boolean isHighPerformance() {
        return Runtime.getRuntime().availableProcessors() >= 4;
    }
}
