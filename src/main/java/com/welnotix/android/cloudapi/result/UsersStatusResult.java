package com.welnotix.android.cloudapi.result;

public class UsersStatusResult extends DataListResult<UsersStatusResult.Data> {

    public static class Data {
        /** The RoomType value of the room. */
        private int roomType;

        public int getRoomType() { return roomType; }
    }
}
