/*
 * A paged list of received gifts. Each record holds a timestamp and a session, which names the
 * sender and holds a GiftData with the gift's name, count and coin price.
 */
package com.welnotix.android.cloudapi.result;

public class ReceiveSendGiftRecordResult extends DataListResult<ReceiveSendGiftRecordResult.Data> {

    /** One gift received: when, from whom, what and how many. */
    public static class Data {
        private long timeStamp;
        private Session session;

        /** Milliseconds since the epoch. */
        public long getTimeStamp() { return timeStamp; }

        public Session getSession() { return session; }
    }

    /**
     * The sender side of one record: who sent the gift and what was sent.
     */
    public static class Session {
        private String nickName;
        private GiftData giftData;

        public String getNickName() { return nickName; }

        public GiftData getGiftData() { return giftData; }
    }

    public static class GiftData {
        private String giftName;
        private int count;
        private long coinPrice;

        public String getGiftName() { return giftName; }

        public int getCount() { return count; }

        public long getCoinPrice() { return coinPrice; }
    }
}
