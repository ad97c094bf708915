/*
 * A click completes the login with the token, username and password held by RegisterCallback,
 * using the OFFICIAL source. Each click calls completeLoginWithAccount again.
 */
package com.welnotix.android.framework.modules.account;

import android.view.View;

import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.support.analytics.EventKeys.LoginSource;

final class RegisterSuccessClickListener implements View.OnClickListener {
    RegisterCallback callback;
    UserInfoResult userInfo;

    RegisterSuccessClickListener(RegisterCallback callback, UserInfoResult userInfo) {
        this.callback = callback;
        this.userInfo = userInfo;
    }

    @Override
    public final void onClick(View view) {
        UserModule.completeLoginWithAccount(callback.userModule, userInfo, callback.tokenResult.getData().getAccessToken(), callback.username, callback.password, LoginSource.OFFICIAL);
    }
}
