/*
 * Holds the stars a user follows as pairs of a user and their room, and can reorder them so that
 * live stars come first. Collections.sort is stable, so sort() keeps the existing order inside the
 * live group and inside the not-live group. StarInfo.isLive and the sort comparator share one
 * private rule: a star counts as live only when its room exists and the room's flag is set.
 */
package com.welnotix.android.cloudapi.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The stars a user follows. */
public class FavStar {
    /**
     * Starts empty rather than null, so sort() and readers work before anything is added;
     * getStarInfoList returns this same list, so changes made through it change the holder.
     */
    private List<StarInfo> starInfoList = new ArrayList<StarInfo>();

    public List<StarInfo> getStarInfoList() { return starInfoList; }

    /** Puts the stars that are live first, keeping the order within each group. */
    public void sort() {
        Collections.sort(starInfoList, new Comparator<StarInfo>() {
            @Override
            public int compare(StarInfo a, StarInfo b) {
                // Gives -1 when only a is live, 1 when only b is live and 0 otherwise, so live
                // entries move ahead; e.g. [offline A, live B, offline C] becomes [B, A, C].
                return (isLive(b) ? 1 : 0) - (isLive(a) ? 1 : 0);
            }
        });
    }

    /**
     * A null room counts as not live, so entries without room data end up in the not-live group
     * after sort().
     */
    private static boolean isLive(StarInfo starInfo) { return starInfo.room != null && starInfo.room.isLive; }

    public static class StarInfo {
        private User user;
        private Room room;

        public User getUser() { return user; }

        public void setUser(User user) { this.user = user; }

        public Room getRoom() { return room; }

        public void setRoom(Room room) { this.room = room; }

        public boolean isLive() { return FavStar.isLive(this); }
    }

    public static class User {
        private long id;
        private String nickName;
        private String picUrl;

        public long getId() { return id; }

        public void setId(long id) { this.id = id; }

        public String getNickName() { return nickName; }

        public void setNickName(String nickName) { this.nickName = nickName; }

        public String getPicUrl() { return picUrl; }

        public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    }

    public static class Room {
        private long id;
        private long xyStarId;
        /**
         * Read directly by FavStar.isLive, since Room has only a setter for it.
         */
        private boolean isLive;
        private String picUrl;
        private int visitorCount;
        private int followers;

        public long getId() { return id; }

        public void setId(long id) { this.id = id; }

        public void setXyStarId(long xyStarId) { this.xyStarId = xyStarId; }

        public void setIsLive(boolean isLive) { this.isLive = isLive; }

        public String getPicUrl() { return picUrl; }

        public void setPicUrl(String picUrl) { this.picUrl = picUrl; }

        public int getVisitorCount() { return visitorCount; }

        public void setVisitorCount(int visitorCount) { this.visitorCount = visitorCount; }

        public int getFollowers() { return followers; }

        public void setFollowers(int followers) { this.followers = followers; }
    }
}
