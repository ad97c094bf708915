package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class RedPacketGiftInfoResult extends BaseResult {
    private Data data;

    public Data getData() { return data; }

    /** The red packet now offered in a room. */
    public static class Data {
        private long id;

        public long getId() { return id; }
    }
}
