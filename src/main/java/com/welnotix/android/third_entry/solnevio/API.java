package com.welnotix.android.third_entry.solnevio;

import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

/** The solnevio partner (the TV app): log-in with its user and gold, and gold exchange. */
public final class API {

    private API() {
    }

    /** Logs the partner's user in: its user id, nickname, avatar, gold and the partner's sign. */
    public static void login(String userId, String nickname, String avatar, String gold, String sign,
                             RequestCallback<AccessTokenResult> callback) {
        new ApiRequest<>(AccessTokenResult.class, ApiUrls.getAuthUrl(), "third/solnevio/login")
                .addParam("user_id", userId).addParam("nickname", nickname).addParam("avatar", avatar)
                .addParam("gold", gold).addParam("sign", sign).enqueue(callback);
    }

    /** Exchanges the partner's gold into live coins for the user. */
    public static void exchange(String uid, String token, String coins, String roomId, RequestCallback<ExchangeResult> callback) {
        new ApiRequest<>(ExchangeResult.class, ApiUrls.getApiUrl(), "third/solnevio/exchange").addParam("uid", uid)
                .addToken(token).addParam("coins", coins).addParam("room_id", roomId).enqueue(callback);
    }

    public static class ExchangeResult extends BaseResult {
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            private long coinCount;

            public long getCoinCount() {
                return coinCount;
            }
        }
    }
}
