/*
 * Nests the data type for past wonder-gift winners; the outer class declares no members of its
 * own.
 */
package com.welnotix.android.cloudapi.data;

/** Past wonder-gift awards. */
public class HistoryWonderGift {

    /** The star who won the wonder gift. */
    public static class WonderStar {
        private long id;
        private String nickName;
        private String picUrl;
        private boolean live;
        private int realVisitorCount;
        private int followers;
        /**
         * Nothing in this class creates it, so it stays null until the field is filled.
         */
        private Finance finance;

        public long getId() { return id; }

        public String getNickName() { return nickName; }

        public String getPicUrl() { return picUrl; }

        public boolean isLive() { return live; }

        public int getRealVisitorCount() { return realVisitorCount; }

        public int getFollowers() { return followers; }

        public Finance getFinance() { return finance; }
    }
}
