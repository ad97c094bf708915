package com.welnotix.android.gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.framework.modules.room.RoomIntent;
import com.welnotix.android.framework.modules.room.RoomState;

/** Desktop shortcuts: asks the launcher to add one that opens the given screen. */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * Adds a shortcut with the label and icon (the app's icon when null); true when the request was sent. A shortcut
     * to the live room opens the room shown (RoomState).
     */
    public static boolean createShortcut(Context context, String label, Bitmap icon, Class<?> target) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        shortcut.putExtra("duplicate", false);
        Intent open = new Intent(context, target).setAction(Intent.ACTION_MAIN);
        if (target == LiveActivity.class) {
            new RoomIntent(open).buildRoomIntent(RoomState.isLive(), RoomState.getRoomId(), RoomState.getStarId(), RoomState.getStarNickName(),
                    RoomState.getStarLevel(), RoomState.getStarPicUrl(), RoomState.getRoomCoverUrl(), RoomState.getVisitorCount(),
                    RoomState.getFollowersCount());
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        if (icon != null) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        } else {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
        }
        context.sendBroadcast(shortcut);
        return true;
    }
}
