/*
 * Second step of the login started by ThirdPartyTokenCallback. It logs the user-info reply and
 * hands success or failure to UserModule with the OFFICIAL source.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.support.analytics.EventKeys.LoginSource;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.Logger2;

final class ThirdPartyUserInfoCallback implements RequestCallback {
    final ThirdPartyTokenCallback callback;

    ThirdPartyUserInfoCallback(ThirdPartyTokenCallback callback) {
        this.callback = callback;
    }
    @Override
    public final void onFailure(BaseResult baseResult) {
        Logger2.log(UserModule.TAG, "onRequestFailure UserInfoResult: " + baseResult);
        UserModule.handleLoginFailure((UserInfoResult) baseResult, LoginSource.OFFICIAL);
    }

    @Override
    public final void onSuccess(BaseResult baseResult) {
        Logger2.log(UserModule.TAG, "onRequestSuccess UserInfoResult:" + baseResult);
        // callback.userModule is the module that began the token request, so success is applied to
        // the same UserModule.
        UserModule.handleLoginSuccess(callback.userModule, (UserInfoResult) baseResult, LoginSource.OFFICIAL);
    }
}
