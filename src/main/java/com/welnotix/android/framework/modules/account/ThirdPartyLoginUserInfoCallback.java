/*
 * Second step of the third-party entry login from ThirdPartyLoginCallback. It logs the user-info
 * reply and passes success or failure to UserModule with the OFFICIAL source.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.support.analytics.EventKeys.LoginSource;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.Logger2;

final class ThirdPartyLoginUserInfoCallback implements RequestCallback {
    ThirdPartyLoginCallback callback;

    ThirdPartyLoginUserInfoCallback(ThirdPartyLoginCallback callback) {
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
        // The UserModule instance comes from the token-step callback, so both steps act on the
        // same module.
        UserModule.handleLoginSuccess(callback.userModule, (UserInfoResult) baseResult, LoginSource.OFFICIAL);
    }
}
