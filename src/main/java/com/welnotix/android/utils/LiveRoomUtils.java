package com.welnotix.android.utils;

import android.content.Context;
import android.content.Intent;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.modules.room.RoomIntent;

public final class LiveRoomUtils {

    private LiveRoomUtils() {
    }

    /**
     * Opens a room from a list: a live room in the live screen (with the extras RoomIntent reads), a resting
     * star in its zone screen (with the extras LiveTopMenu gives the zone).
     */
    public static void openRoom(Context context, RoomListResult.Data room, Class<?> liveClass, Class<?> zoneClass) {
        Intent intent;
        if (room.getIsLive()) {
            intent = new Intent(context, liveClass);
            new RoomIntent(intent).buildRoomIntent(true, room.getId(), room.getId(), room.getNickName(), 0,
                    room.getPicUrl(), room.getCoverUrl(), room.getRealVisitorCount(), room.getFollowers());
        } else {
            intent = new Intent(context, zoneClass).putExtra("is_live", false).putExtra("room_id", room.getId())
                    .putExtra("star_id", room.getId()).putExtra("star_nick_name", room.getNickName())
                    .putExtra("is_view_star_zone", true);
        }
        context.startActivity(intent);
    }
}
