/*
 * Static updata(Context, HttpCycleContext) has an empty body; calls do nothing.
 */
package com.solnevio.tv.utils;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public class UpdataUtils {
    public static void updata(Context context, HttpCycleContext cycleContext) {
    }

}
