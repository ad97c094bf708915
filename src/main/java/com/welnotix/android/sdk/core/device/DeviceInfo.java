/*
 * Builds a one-line device description from the platform's build constants, held in a single
 * shared instance.
 */
package com.welnotix.android.sdk.core.device;

import android.os.Build;

/** The device's description, attached to error reports. */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        // Gives text such as "maker model, Android 9 (API 28)".
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
