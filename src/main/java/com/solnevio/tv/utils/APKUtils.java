package com.solnevio.tv.utils;

import android.content.Context;

import cn.finalteam.toolsfinal.Logger;

/**
 * 应用信息
 */
public class APKUtils {

    /** The installed versionCode, 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.e(e);
            return 0;
        }
    }
}
