package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class AlipayOrderNumberResult extends BaseResult {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        /** The signed order string handed to the Alipay SDK. */
        private String orderInfo;

        public String getOrderInfo() { return orderInfo; }
    }
}
