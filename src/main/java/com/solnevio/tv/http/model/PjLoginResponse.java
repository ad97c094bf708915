/*
 * Login response whose payload is the user's session and profile. UserData holds the token and
 * userId that later requests, such as PayActivity's, send back, along with profile fields and the
 * pjSilver balance. Its fields are set one by one through setters, and isEmpty is how callers tell
 * a usable session from a blank one.
 */
package com.solnevio.tv.http.model;

/**
 * 登录Response
 */
public class PjLoginResponse extends PJApiResponse<PjLoginResponse.UserData> {

    /**
     * 用户信息; empty (not logged in) unless the login flag, token and userId are all set.
     */
    public static class UserData {
        /**
         * Starts false, so a fresh UserData stays empty until setIsLogin(true) is called along
         * with a token and a userId.
         */
        private boolean isLogin;
        public String avatar;
        private String token;
        private String userId;
        private String mobile;
        private String niceName;
        private String userName;
        private int sex;
        private int pjSilver;
        private String sign;
        private String sign_2021;

        public boolean isEmpty() {
            // All four conditions must fail for a false result: with isLogin true and token "abc"
            // but an empty userId, the result is still true.
            return !isLogin || token == null || token.isEmpty() || userId == null || userId.isEmpty();
        }

        public void setIsLogin(boolean isLogin) {
            this.isLogin = isLogin;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNiceName() {
            return niceName;
        }

        public void setNiceName(String niceName) {
            this.niceName = niceName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getPjSilver() {
            return pjSilver;
        }

        public void setPjSilver(int pjSilver) {
            this.pjSilver = pjSilver;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSign_2021() {
            return sign_2021;
        }

        public void setSign_2021(String sign_2021) {
            this.sign_2021 = sign_2021;
        }
    }
}
