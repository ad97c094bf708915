/*
 * Holds an authorization reply parsed from JSON, with the access token and sign key under data.
 */
package com.welnotix.android.sdk.core.usersystem;

import com.welnotix.android.sdk.lib.request.BaseResult;

/** An authorization answer: the new access token and its sign key. */
public class UserResult extends BaseResult {
    private Data data;

    /**
     * A code-0 reply without data counts as failure, so getData is non-null whenever this is true.
     */
    public boolean isSuccess() {
        return getCode() == 0 && data != null;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String accessToken;
        private String signKey;

        public String getAccessToken() {
            return accessToken;
        }

        public String getSignKey() {
            return signKey;
        }
    }
}
