/*
 * Finishes a login once user info arrives for the token that LoginCallback obtained. It picks a
 * token-only or an account completion from the credentials LoginCallback holds. Failures are
 * reported with LoginCallback's original source.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EmptyChecker;

final class LoginUserInfoCallback implements RequestCallback {
    final LoginCallback callback;
    AccessTokenResult tokenResult;

    LoginUserInfoCallback(LoginCallback callback, AccessTokenResult tokenResult) {
        this.callback = callback;
        this.tokenResult = tokenResult;
    }

    @Override
    public final void onFailure(BaseResult baseResult) {
        UserModule.handleLoginFailure((UserInfoResult) baseResult, callback.source);
    }

    @Override
    public final void onSuccess(BaseResult baseResult) {
        UserInfoResult infoResult = (UserInfoResult) baseResult;
        // Any empty credential selects the token path. For example, username "user1" with an empty
        // password still completes by token. Only two non-empty values pass the credentials on.
        if (EmptyChecker.isEmpty(callback.username) || EmptyChecker.isEmpty(callback.password)) {
            UserModule.completeLoginWithToken(callback.userModule, infoResult, tokenResult.getData().getAccessToken(), callback.source);
        } else {
            UserModule.completeLoginWithAccount(callback.userModule, infoResult, tokenResult.getData().getAccessToken(), callback.username, callback.password, callback.source);
        }
    }

}
