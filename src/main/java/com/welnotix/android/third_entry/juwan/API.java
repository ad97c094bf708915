package com.welnotix.android.third_entry.juwan;

import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.RequestCallback;

/** The juwan partner's log-in: trades the partner's signed token for a live platform access token. */
public final class API {

    private API() {
    }

    public static void login(String token, String ts, String sign, RequestCallback<AccessTokenResult> callback) {
        new ApiRequest<>(AccessTokenResult.class, ApiUrls.getAuthUrl(), "third/juwan/login")
                .addParam("token", token).addParam("ts", ts).addParam("sign", sign).enqueue(callback);
    }
}
