package com.welnotix.android.cloudapi.data;

/** Data of a login or register reply. */
public class AccessToken {
    private String accessToken;
    private boolean fristLogin;

    public String getAccessToken() { return accessToken; }

    public boolean isFristLogin() { return fristLogin; }
}
