/*
 * Handles the access-token reply of the third-party login that uses RoomState's third-entry user
 * id. On success it saves that user id, stores the token, and marks THIRD_ENTRY_USER_ID. It then
 * requests user info through ThirdPartyUserInfoCallback. It logs each outcome and reports failures
 * with the OFFICIAL source.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.AccountApi;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.support.analytics.EventKeys.LoginSource;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.Logger2;

final class ThirdPartyTokenCallback implements RequestCallback {
    final UserModule userModule;

    ThirdPartyTokenCallback(UserModule userModule) {
        this.userModule = userModule;
    }
    @Override
    public final void onFailure(BaseResult baseResult) {
        Logger2.log(UserModule.TAG, "onRequestFailure AccessTokenResult: " + baseResult);
        UserModule.handleLoginFailure((AccessTokenResult) baseResult, LoginSource.OFFICIAL);
    }

    @Override
    public final void onSuccess(BaseResult baseResult) {
        Logger2.log(UserModule.TAG, "onRequestSuccess AccessTokenResult:" + baseResult);
        // The user id is read from RoomState when the reply arrives, not when the request was
        // made.
        CacheStore.saveThirdEntryUserId(RoomState.getThirdEntryUserId());
        // The token is stored before the user-info request, so CacheStore already holds it when
        // the next step runs.
        CacheStore.setAccessToken(((AccessTokenResult) baseResult).getData().getAccessToken());
        CacheStore.updateThirdEntry(CacheKey.THIRD_ENTRY_USER_ID);
        AccountApi.getUserInfo(((AccessTokenResult) baseResult).getData().getAccessToken()).enqueue(new ThirdPartyUserInfoCallback(this));
    }
}
