package com.welnotix.android.framework.utils;

import com.welnotix.android.framework.base.BaseApplication;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * BaseApplication.getContext().getResources().getDisplayMetrics().density);
    }
}
