package com.solnevio.tv.http.model;

/**
 * 充值下单Response: the order string for the payment SDK
 */
public class PjPayResponse extends PJApiResponse<PjPayResponse.PayBean> {

    public static class PayBean {
        private String payInfo;

        public String getPayInfo() {
            return payInfo;
        }
    }
}
