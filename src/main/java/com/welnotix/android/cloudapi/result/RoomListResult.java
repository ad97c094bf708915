/*
 * Describes one star room in a list reply that is paged through DataListResult. An entry either
 * arrives filled in a reply or is built locally through setters. setRoomId writes the id field,
 * and setVisitorCount writes both visitor counts at once. The star field starts as an empty
 * RoomStarResult.Star rather than null.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Finance;

public class RoomListResult extends DataListResult<RoomListResult.Data> {

    /** A star room in a list; its id is the room id. */
    public static class Data {
        /**
         * The room id; setRoomId writes this field, so getId and setRoomId read and write the same
         * value despite their different names.
         */
        private long id;
        private long starId;
        private long xyStarId;
        private String nickName;
        private String picUrl;
        private String coverUrl;
        private boolean isLive;
        private int realVisitorCount;
        private int fakeVisitorCount;
        private int followers;
        private long foundTime;
        private int l;
        private boolean isWonderStar;
        private Finance finance;
        /**
         * Preset so that callers can read getStar().getRoomId() without a null check; a fresh Star
         * has room id 0 and a null giftWeek.
         */
        private RoomStarResult.Star star = new RoomStarResult.Star();

        public long getId() { return id; }

        public void setRoomId(long roomId) { this.id = roomId; }

        public void setStarId(long starId) { this.starId = starId; }

        public long getXyStarId() { return xyStarId; }

        public String getNickName() { return nickName; }

        public void setNickName(String nickName) { this.nickName = nickName; }

        public String getPicUrl() { return picUrl; }

        public void setPicUrl(String picUrl) { this.picUrl = picUrl; }

        public String getCoverUrl() { return coverUrl; }

        public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }

        /**
         * Named getIsLive rather than isLive; it returns the isLive flag unchanged.
         */
        public boolean getIsLive() { return isLive; }

        public void setIsLive(boolean isLive) { this.isLive = isLive; }

        public int getRealVisitorCount() { return realVisitorCount; }

        /** The shown count of a server entry may be raised; an entry built locally has one count, shown as is. */
        public int getFakeVisitorCount() { return fakeVisitorCount; }

        /**
         * Sets the real and fake counts to the same value, so a locally built entry shows one
         * number through either getter; e.g. setVisitorCount(12) makes both getRealVisitorCount
         * and getFakeVisitorCount return 12.
         */
        public void setVisitorCount(int visitorCount) { this.realVisitorCount = visitorCount; this.fakeVisitorCount = visitorCount; }

        public int getFollowers() { return followers; }

        public void setFollowers(int followers) { this.followers = followers; }

        public long getFoundTime() { return foundTime; }

        public void setL(int l) { this.l = l; }

        public void setIsWonderStar(boolean isWonderStar) { this.isWonderStar = isWonderStar; }

        public void setFinance(Finance finance) { this.finance = finance; }

        public RoomStarResult.Star getStar() { return star; }
    }
}
