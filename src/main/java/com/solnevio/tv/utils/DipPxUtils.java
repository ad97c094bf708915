/*
 * Converts dp to whole pixels by the screen density; adding 0.5 before the int cast rounds, so
 * 3.7dp at density 1.5 gives 5.55 + 0.5 = 6.05, then 6.
 */
package com.solnevio.tv.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DipPxUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
