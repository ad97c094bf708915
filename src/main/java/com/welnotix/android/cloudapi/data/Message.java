package com.welnotix.android.cloudapi.data;

/** Room messages: the ones the app sends (ReceiveModel) and the data of the marquee messages it shows. */
public class Message {

    /** A chat message as shown in the room, e.g. the star's greeting. */
    public static class ReceiveModel {
        private long level;
        private From from;
        private To to;
        private String content;
        private long roomId;

        public void setLevel(long level) { this.level = level; }

        public void setFrom(From from) { this.from = from; }

        public void setTo(To to) { this.to = to; }

        public void setContent(String content) { this.content = content; }

        public void setRoomId(long roomId) { this.roomId = roomId; }

        public From getFrom() { return from; }

        public String getContent() { return content; }
    }

    public static class Gift {
        private long id;
        private String name;
        private long count;
        /** 1 for a red packet. */
        private int giftType;

        public long getId() { return id; }

        public String getName() { return name; }

        public long getCount() { return count; }

        public int getGiftType() { return giftType; }
    }

    /** The room a marquee message is about; its nick name is the star's. */
    public static class Room {
        private String nickName;

        public String getNickName() { return nickName; }
    }

    public static class SendGiftModel {
        public static class Data {
            private From from;
            private To to;
            private Gift gift;

            public From getFrom() { return from; }

            public To getTo() { return to; }

            public Gift getGift() { return gift; }
        }
    }

    public static class TreasureAwardModel {
        public static class Data {
            private Room room;

            public Room getRoom() { return room; }
        }
    }

    public static class TreasureNoticeModel {
        public static class Data {
            private Room room;

            public Room getRoom() { return room; }
        }
    }

    public static class TreasureMarqueeModel {
        public static class Data {
            private From from;
            private Room room;
            private int count;

            public From getFrom() { return from; }

            public Room getRoom() { return room; }

            public int getCount() { return count; }
        }
    }
}
