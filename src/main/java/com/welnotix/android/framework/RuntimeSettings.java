package com.welnotix.android.framework;

import android.app.ActivityManager;
import android.content.Context;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.utils.DisplayUtils;

/** Settings learnt at run time: the chat socket address, the picture sizes for this screen, the marquee choice. */
public final class RuntimeSettings {
    private static volatile String socketUrl;

    private RuntimeSettings() {
    }

    public static void setSocketUrl(String url) {
        socketUrl = url;
    }

    /** Room covers are decoded at half the screen's width (two rooms a row), 16:9. */
    public static int getRoomCoverWidth() {
        return DisplayUtils.getScreenWidth() / 2;
    }

    public static int getRoomCoverHeight() {
        return getRoomCoverWidth() * 9 / 16;
    }

    /** The launcher's icon size, for desktop shortcuts. */
    public static int getIconWidth() {
        return ((ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
    }

    public static int getIconHeight() {
        return getIconWidth();
    }

    /** Whether sent gifts go on the marquee: the choice saved by the gift panel (on by default). */
    public static boolean isMarqueeEnabled() {
        return PreferenceUtils.getBoolean("send_gift_marquee", true);
    }
}
