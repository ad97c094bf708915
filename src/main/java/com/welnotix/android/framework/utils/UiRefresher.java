package com.welnotix.android.framework.utils;

import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;

/** Tells the screens that show the user's account to show it again from the cache. */
public final class UiRefresher {

    private UiRefresher() {
    }

    public static void refresh() {
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO_SUCCESS), ModuleType.USER_SYSTEM);
    }
}
