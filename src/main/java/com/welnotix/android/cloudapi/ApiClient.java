/*
 * Builds, without sending, calls for other platform paths: the daily login report, the plaza and
 * the room list. The daily login report goes to the API URL with a token; the other two go to the
 * base URL without one.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.result.PlazaResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.sdk.lib.request.ApiCall;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;

/** Other live platform paths the modules call. */
public final class ApiClient {

    private ApiClient() {
    }

    /** Reports the user's login of the day. */
    public static ApiCall<BaseResult> dailyLogin(String accessToken) {
        // Carries the access token like the account calls.
        return new ApiRequest<>(BaseResult.class, ApiUrls.getApiUrl(), "user/day_login").addToken(accessToken);
    }

    public static ApiCall<PlazaResult> requestPlaza() {
        return new ApiRequest<>(PlazaResult.class, ApiUrls.getBaseUrl(), "public/plaza");
    }

    /**
     * page and size are sent as given, with no category or tag path.
     */
    public static ApiCall<RoomListResult> requestRoomList(int page, int size) {
        return new ApiRequest<>(RoomListResult.class, ApiUrls.getBaseUrl(), "public/room_list")
                .addParam("page", page).addParam("size", size);
    }
}
