package com.solnevio.tv.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 应用管理: leaving the app.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /** Finishes the given activity and every activity below it in its task. */
    public void appExit(Context context) {
        ((Activity) context).finishAffinity();
    }
}
