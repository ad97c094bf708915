/*
 * Response to the token login request. Its data is a bean holding the user's silver balance, which
 * reads as 0 if never set.
 */
package com.solnevio.tv.http.model;

/**
 * API接口Response
 */
public class PjTokenLoginResponse extends PJApiResponse<PjTokenLoginResponse.TokenLoginBean> {

    public static class TokenLoginBean {
        private int pjSilver;

        public int getPjSilver() {
            return pjSilver;
        }

        public void setPjSilver(int pjSilver) {
            this.pjSilver = pjSilver;
        }
    }


}
