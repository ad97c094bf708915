package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class SlotWinResult extends BaseResult {

    /** A slot-machine win: who won and the key of the reward's name. */
    public static class Data {
        private User user;
        private String rewardKey;

        public User getUser() { return user; }

        public String getRewardKey() { return rewardKey; }

        public static class User {
            private String nickName;

            public String getNickName() { return nickName; }
        }
    }
}
