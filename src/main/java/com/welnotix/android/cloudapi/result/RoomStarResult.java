package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A room's star and room details. A new instance already holds an empty user (with star) and room,
 * since RoomState keeps an empty result and reads through it.
 */
public class RoomStarResult extends BaseResult {
    private Data data = new Data();

    public Data getData() { return data; }

    public static class Data {
        private User user = new User();
        private Room room = new Room();

        public User getUser() { return user; }

        public Room getRoom() { return room; }
    }

    public static class User {
        private long id;
        private String nickName;
        private String picUrl;
        private VipType vipType;
        private long cuteNum;
        private Finance finance;
        private Star star = new Star();

        public long getId() { return id; }

        public String getNickName() { return nickName; }

        public String getPicUrl() { return picUrl; }

        public VipType getVipType() { return vipType; }

        public long getCuteNum() { return cuteNum; }

        public Finance getFinance() { return finance; }

        public Star getStar() { return star; }
    }

    /** The star part of a user: the room and the gifts that made the star a week star (null if none). */
    public static class Star {
        private long roomId;
        private long[] giftWeek;

        public long getRoomId() { return roomId; }

        public long[] getGiftWeek() { return giftWeek; }
    }

    public static class Room {
        private String greetings;
        private String picUrl;
        private long songPrice;
        private String liveId;

        public String getGreetings() { return greetings; }

        public String getPicUrl() { return picUrl; }

        public long getSongPrice() { return songPrice; }

        public String getLiveId() { return liveId; }
    }
}
