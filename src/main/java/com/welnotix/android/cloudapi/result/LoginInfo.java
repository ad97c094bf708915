/*
 * Holds one saved account: its token, login name, encrypted password and last user info. The
 * no-argument constructor leaves all four fields null. The other constructor fills only the user
 * info, leaving the token, name and password null until their setters run.
 */
package com.welnotix.android.cloudapi.result;

/** A saved account: its token, login name, encrypted password and last user info. */
public class LoginInfo {
    private String accessToken;
    private String userName;
    private String encryptPassword;
    private UserInfoResult userInfoResult;

    public LoginInfo() {
    }

    public LoginInfo(UserInfoResult userInfoResult) {
        this.userInfoResult = userInfoResult;
    }

    public String getAccessToken() { return accessToken; }

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    /**
     * Reads the same field that setEncryptPassword writes, although the two method names are
     * spelled differently.
     */
    public String getEncreptPassword() { return encryptPassword; }

    public void setEncryptPassword(String encryptPassword) { this.encryptPassword = encryptPassword; }

    public UserInfoResult getUserInfoResult() { return userInfoResult; }

    public void setUserInfoResult(UserInfoResult userInfoResult) { this.userInfoResult = userInfoResult; }
}
