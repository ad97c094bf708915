package com.welnotix.android.framework.utils;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.modules.roomlist.RoomListCategory;
import com.welnotix.android.framework.storage.cache.CacheStore;

import java.util.EnumMap;
import java.util.Map;

/** The latest room list of each category; its update time is kept in CacheStore under the category's key. */
public final class RoomListCache {
    private static final Map<RoomListCategory, RoomListResult> LISTS = new EnumMap<>(RoomListCategory.class);

    private RoomListCache() {
    }

    public static synchronized RoomListResult get(RoomListCategory category) {
        return LISTS.get(category);
    }

    public static synchronized void put(RoomListCategory category, RoomListResult result) {
        LISTS.put(category, result);
        CacheStore.setUpdateTime(category.getCacheKey(), System.currentTimeMillis());
    }
}
