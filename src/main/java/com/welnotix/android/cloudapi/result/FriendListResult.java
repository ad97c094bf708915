/*
 * Wraps a friend list reply: data holds a list of users, and each user exposes only its pinyin
 * string.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class FriendListResult extends BaseResult {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private List<User> usersList;

        public List<User> getUsersList() { return usersList; }
    }

    public static class User {
        private String pinyin;

        public String getPinyin() { return pinyin; }
    }
}
