package com.welnotix.android.cloudapi.data;

/** A family room and the star now playing in it. */
public class FamilyRoom {
    private boolean live;
    private long starId;

    public boolean isLive() { return live; }

    public long getStarId() { return starId; }
}
