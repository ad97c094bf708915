/*
 * Holds the last followed-star result and followed-family-room result in a synchronized singleton.
 * Each update overwrites only its own list, and clear drops both.
 */
package com.welnotix.android.framework.control;

import android.content.Context;

import com.welnotix.android.cloudapi.result.FavFamilyRoomListResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;

/** The latest lists of followed stars and followed family rooms. */
public final class FavStarCache {
    private static FavStarCache instance;
    private FavStarListResult favStars;
    private FavFamilyRoomListResult favFamilyRooms;

    public static synchronized FavStarCache getInstance(Context context) {
        if (instance == null) {
            instance = new FavStarCache();
        }
        return instance;
    }

    /**
     * The overload is picked by the result's static type; passing null empties only that list.
     */
    public synchronized void update(Context context, FavStarListResult result) {
        favStars = result;
    }

    public synchronized void update(Context context, FavFamilyRoomListResult result) {
        favFamilyRooms = result;
    }

    public synchronized void clear() {
        favStars = null;
        favFamilyRooms = null;
    }
}
