// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by Maven): billing answers unpaid unless test code sets PayTask.paid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Alipay without the Alipay client. pay answers "resultStatus={4000};memo={支付失败};result={}"
 * (not paid). Only test code may set {@link #paid}; then it answers resultStatus 9000 with the order.
 */
public class PayTask {
    /** Set only by tests: the next payments succeed. */
    public static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call, so run it off the main thread. */
    public String pay(String orderInfo) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={4000};memo={支付失败};result={}";
    }
}
