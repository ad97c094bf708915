// Stand-in for the SMS-pay SDK's entry point (com.vsofo.yhxfpay, not served by Maven): billing answers unpaid unless test code sets YhxfPay.paid.
package com.vsofo.yhxfpay;

import android.os.Handler;
import android.os.Looper;

/**
 * SMS (phone bill) payment without the carrier: the callback gets 101 "支付失败" on the main thread.
 * Only test code may set {@link #paid}; then it gets 100 "支付成功".
 */
public class YhxfPay {
    /** Set only by tests: the next payments succeed. */
    public static volatile boolean paid;

    public static void pay(final String orderId, final IPayResultCallback callback) {
        final boolean ok = paid;
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(ok ? 100 : 101, ok ? "支付成功" : "支付失败", orderId));
    }
}
