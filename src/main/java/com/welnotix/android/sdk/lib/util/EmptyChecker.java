/*
 * Tests a string for null or zero length; whitespace counts as content.
 */
package com.welnotix.android.sdk.lib.util;

public final class EmptyChecker {

    private EmptyChecker() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
