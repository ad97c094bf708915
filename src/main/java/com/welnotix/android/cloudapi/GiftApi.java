/*
 * Builds, without sending, the requests for the gift, red-packet and bell catalogues, all against
 * the base URL without a token. They return ApiRequest rather than ApiCall, so a caller may still
 * add paths or parameters before running them.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.sdk.lib.request.ApiRequest;

/** The gift catalogues: gifts by category, red packets and bells. */
public final class GiftApi {

    private GiftApi() {
    }

    public static ApiRequest<GiftListResult> getGiftList() {
        return new ApiRequest<>(GiftListResult.class, ApiUrls.getBaseUrl(), "gift/list");
    }

    public static ApiRequest<RedPacketListResult> getRedPacketList() {
        return new ApiRequest<>(RedPacketListResult.class, ApiUrls.getBaseUrl(), "redpacket/list");
    }

    public static ApiRequest<BellGiftListResult> getBellGiftList() {
        return new ApiRequest<>(BellGiftListResult.class, ApiUrls.getBaseUrl(), "bell/list");
    }
}
