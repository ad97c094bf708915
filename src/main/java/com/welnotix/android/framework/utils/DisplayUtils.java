package com.welnotix.android.framework.utils;

import android.view.View;
import android.view.ViewGroup;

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

    /** Moves the views below the view by offset pixels (its bottom margin; negative pulls them up over it). */
    public static void offsetView(View view, int offset) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = offset;
            view.setLayoutParams(params);
        }
    }
}
