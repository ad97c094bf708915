// Stand-in for the SMS-pay SDK's IPayResultCallback (com.vsofo.yhxfpay, not served by Maven).
package com.vsofo.yhxfpay;

/** rspCode 100, 102 and 103 mean paid (as the caller reads them); others mean not paid. */
public interface IPayResultCallback {
    void onPayResult(int rspCode, String rspMsg, String orderId);
}
