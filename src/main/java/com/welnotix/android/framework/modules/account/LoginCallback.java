/*
 * Starts a login. On a token reply it stores the access token, marks the third-entry user-id and
 * token keys through CacheStore.updateThirdEntry, records first-login analytics, and then requests
 * user info with the new token. Username, password and login source are held here, so
 * LoginUserInfoCallback can choose how to finish the login and failures keep their source.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.AccountApi;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.support.analytics.EventKeys.AppEvent;
import com.welnotix.android.framework.support.analytics.EventKeys.LoginSource;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.umeng.analytics.MobclickAgent;

final class LoginCallback implements RequestCallback {
    final UserModule userModule;
    /**
     * Username and password may be empty. LoginUserInfoCallback treats either one being empty as a
     * token-only login.
     */
    String username;
    String password;
    LoginSource source;

    LoginCallback(UserModule userModule, String username, String password, LoginSource loginSource) {
        this.userModule = userModule;
        this.username = username;
        this.password = password;
        this.source = loginSource;
    }

    @Override
    public final void onFailure(BaseResult baseResult) {
        // The failure is reported with the source given at construction, not a fixed one.
        UserModule.handleLoginFailure((AccessTokenResult) baseResult, source);
    }

    @Override
    public final void onSuccess(BaseResult baseResult) {
        AccessTokenResult tokenResult = (AccessTokenResult) baseResult;
        CacheStore.setAccessToken(tokenResult.getData().getAccessToken());
        CacheStore.updateThirdEntry(CacheKey.THIRD_ENTRY_USER_ID);
        CacheStore.updateThirdEntry(CacheKey.THIRD_ENTRY_TOKEN);
        // Both the analytics event and the timestamp happen only when the server marks this as a
        // first login.
        if (tokenResult.getData().isFristLogin()) {
            MobclickAgent.onEvent(BaseApplication.getContext(), AppEvent.KEY_NEW_REGEDIT_SPEAK_COUNT_ACTION.getLabel(), AppEvent.KEY_NEW_REGEDIT_COUNT.getLabel());
            // The key appends the access token, so each token gets its own timestamp. apply writes
            // asynchronously.
            PreferenceUtils.getEditor().putLong("first_regedit_time" + tokenResult.getData().getAccessToken(), System.currentTimeMillis()).apply();
        }
        // The token was already stored above, so code run from the user-info reply can read it
        // from CacheStore.
        AccountApi.getUserInfo(tokenResult.getData().getAccessToken()).enqueue(new LoginUserInfoCallback(this, tokenResult));
    }

}
