/*
 * Builds, without sending, the account requests against the API URL, each carrying the user's
 * access token. The caller runs the returned call.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.RechargeRecordListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.sdk.lib.request.ApiCall;
import com.welnotix.android.sdk.lib.request.ApiRequest;

/** The account paths of the live platform. */
public final class AccountApi {

    /**
     * Only static factories; no instances.
     */
    private AccountApi() {
    }

    public static ApiCall<UserInfoResult> getUserInfo(String accessToken) {
        return new ApiRequest<>(UserInfoResult.class, ApiUrls.getApiUrl(), "user/info").addToken(accessToken);
    }

    /**
     * offset and size page the recharge records.
     */
    public static ApiCall<RechargeRecordListResult> getRechargeRecords(String accessToken, Integer offset, Integer size) {
        return new ApiRequest<>(RechargeRecordListResult.class, ApiUrls.getApiUrl(), "user/recharge_records")
                .addToken(accessToken).addParam("offset", offset).addParam("size", size);
    }

    public static ApiCall<AccountInfoResult> getAccountInfo(String accessToken) {
        return new ApiRequest<>(AccountInfoResult.class, ApiUrls.getApiUrl(), "user/account_info").addToken(accessToken);
    }
}
