package com.welnotix.android.framework.modules.roomlist;

/** A room list of the plaza; its cache key names it in the cache. */
public enum RoomListCategory {
    ALL, RECOMMEND, NEW_STAR_RECOMMEND;

    public String getCacheKey() {
        return "room_list_" + name().toLowerCase();
    }
}
