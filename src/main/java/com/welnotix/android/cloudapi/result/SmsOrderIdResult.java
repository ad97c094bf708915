/*
 * A response carrying one order id string, read through getOrderId.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class SmsOrderIdResult extends BaseResult {
    private String orderId;

    public String getOrderId() { return orderId; }
}
