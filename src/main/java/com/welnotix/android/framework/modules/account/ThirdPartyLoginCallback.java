/*
 * Handles the access-token reply of a third-party entry login. It logs each outcome. On success it
 * stores the token, saves the room name from RoomState as the third-entry token, and marks
 * THIRD_ENTRY_TOKEN. It then requests user info with the token through
 * ThirdPartyLoginUserInfoCallback. Failures are reported with the OFFICIAL source.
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

final class ThirdPartyLoginCallback implements RequestCallback {

    final UserModule userModule;

    ThirdPartyLoginCallback(UserModule userModule) {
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
        AccessTokenResult dataResult = (AccessTokenResult) baseResult;
        if (dataResult != null) {
            CacheStore.setAccessToken(dataResult.getData().getAccessToken());
            // The value saved as the third-entry token is RoomState's current room name, not the
            // access token.
            CacheStore.saveThirdEntryToken(RoomState.getRoomName());
            CacheStore.updateThirdEntry(CacheKey.THIRD_ENTRY_TOKEN);
        }
        // The user-info request uses the token just stored, chaining the login into its second
        // step.
        AccountApi.getUserInfo(dataResult.getData().getAccessToken()).enqueue(new ThirdPartyLoginUserInfoCallback(this));
    }
}
