/*
 * Truncates a millisecond time to the start of its day in the device's default time zone.
 */
package com.welnotix.android.sdk.lib.util;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    /** Midnight (local time) of the day the time falls in. */
    public static Date getDayStart(long time) {
        // Calendar.getInstance uses the default zone, so the same time can give a different day on
        // another device.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
