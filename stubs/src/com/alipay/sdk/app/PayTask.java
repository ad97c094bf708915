// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by Maven): billing answers unpaid unless test code sets PayTask.paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay without the Alipay client. pay answers "resultStatus={4000};memo={支付失败};result={}"
 * (not paid). Only test code may set {@link #paid}; then, as the payment platform would, it posts
 * out_trade_no and trade_status=TRADE_SUCCESS to the order's notify_url (when the order string has
 * one, as key="value"&... pairs) and answers "resultStatus={9000};memo={};result={<order>}".
 */
public class PayTask {
    /** Set only by tests: the next payments succeed. */
    public static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call, so run it off the main thread. */
    public String pay(String orderInfo) {
        if (!paid) {
            return "resultStatus={4000};memo={支付失败};result={}";
        }
        Matcher url = Pattern.compile("notify_url=\"([^\"]*)\"").matcher(orderInfo);
        Matcher id = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
        if (url.find() && id.find()) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url.group(1)).openConnection();
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(("out_trade_no=" + URLEncoder.encode(id.group(1), "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
                }
                conn.getResponseCode();
                conn.disconnect();
            } catch (java.io.IOException e) {
                return "resultStatus={6002};memo={网络连接出错};result={}";
            }
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "}";
    }
}
