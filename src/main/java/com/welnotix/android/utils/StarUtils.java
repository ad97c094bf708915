package com.welnotix.android.utils;

public final class StarUtils {

    private StarUtils() {
    }

    /** A star of the partner platform XY carries its XY id; other stars have none (0). */
    public static boolean isXyStar(long xyStarId) {
        return xyStarId > 0;
    }
}
