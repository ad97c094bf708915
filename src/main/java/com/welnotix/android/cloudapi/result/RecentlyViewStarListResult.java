/*
 * Holds the recently watched star rooms as a list of flat User records that the app fills through
 * setters. The list starts empty, so callers can read it or add to it before any data is set.
 * setUsers replaces the whole list.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** The stars whose rooms the user watched last, most recent first; kept locally. */
public class RecentlyViewStarListResult extends BaseResult {
    /**
     * Starts empty rather than null; getUsers returns this same list, so edits made through it
     * change this result.
     */
    private List<User> users = new ArrayList<User>();

    public List<User> getUsers() { return users; }

    public void setUsers(List<User> users) { this.users = users; }

    public static class User {
        private long starId;
        private long roomId;
        private String nickName;
        /**
         * Set only through setIsLive; nothing in this class updates it afterwards.
         */
        private boolean isLive;
        private int level;
        /**
         * A single visitor count; RoomListResult.Data keeps a real and a fake count instead.
         */
        private int visitorCount;
        private String picUrl;
        /**
         * Kept apart from picUrl, so an entry can hold both the star's picture and the room cover.
         */
        private String coverUrl;
        private int followers;

        public long getStarId() { return starId; }

        public void setStarId(long starId) { this.starId = starId; }

        public long getRoomId() { return roomId; }

        public void setRoomId(long roomId) { this.roomId = roomId; }

        public String getNickName() { return nickName; }

        public void setNickName(String nickName) { this.nickName = nickName; }

        public boolean isLive() { return isLive; }

        public void setIsLive(boolean isLive) { this.isLive = isLive; }

        public int getLevel() { return level; }

        public void setLevel(int level) { this.level = level; }

        public int getVisitorCount() { return visitorCount; }

        public void setVisitorCount(int visitorCount) { this.visitorCount = visitorCount; }

        public String getPicUrl() { return picUrl; }

        public void setPicUrl(String picUrl) { this.picUrl = picUrl; }

        public String getCoverUrl() { return coverUrl; }

        public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }

        public int getFollowers() { return followers; }

        public void setFollowers(int followers) { this.followers = followers; }
    }
}
