package com.welnotix.android.third_entry;

import android.app.Activity;
import android.content.Intent;

import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomIntent;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.sdk.lib.util.EmptyChecker;

/** Entry from the partner app: an intent that carries the partner's user (third_entry_* extras) logs that user in. */
public final class ThirdEntryHandler {

    private ThirdEntryHandler() {
    }

    public static void handleIntent(Activity activity, Intent intent) {
        RoomIntent entry = new RoomIntent(intent);
        if (EmptyChecker.isEmpty(entry.getThirdEntryUserId())) {
            return;
        }
        // GlobalModule offers the desktop shortcut only after a first partner entry.
        if (PreferenceUtils.getLong("third_entry_first_time") == 0) {
            PreferenceUtils.getEditor().putLong("third_entry_first_time", System.currentTimeMillis()).apply();
        }
        EventBus.getInstance().post(new BusEvent(RequestType.LOGIN_BY_THIRD_ENTRY_WITH_GOLD, entry.getThirdEntryUserId(),
                entry.getThirdEntryNickname(), entry.getThirdEntryAvatar(), entry.getThirdEntryGold(), entry.getThirdEntrySign()));
    }
}
