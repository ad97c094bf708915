package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class TTLResult extends BaseResult {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        /** Seconds left of a mute or kick; 0 or less when none is in force. */
        private long ttl;

        public long getTTL() { return ttl; }
    }
}
