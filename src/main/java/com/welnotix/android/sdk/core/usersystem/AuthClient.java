package com.welnotix.android.sdk.core.usersystem;

import com.welnotix.android.sdk.core.usersystem.auth.AuthCallback;

/** An authorization client: up to maxRetries attempts, the outcome going to the callback. Nothing in the SDK starts one. */
public final class AuthClient {
    private final int maxRetries;
    private final AuthCallback callback;

    public AuthClient(int maxRetries, AuthCallback callback) {
        this.maxRetries = maxRetries;
        this.callback = callback;
    }
}
