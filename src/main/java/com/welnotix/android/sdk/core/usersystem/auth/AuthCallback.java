package com.welnotix.android.sdk.core.usersystem.auth;

import com.welnotix.android.sdk.core.usersystem.UserResult;

/** The outcome of an authorization: its answer (null when there is none), or the kind of error. */
public interface AuthCallback {
    void onAuthResult(UserResult result);

    void onAuthError(String errorType);
}
