/*
 * onCreate reads the stored user and the tier extras, posts token, userId, subject, price and
 * channelId to IAPI.PAY and passes the returned payInfo to pay. pay runs Alipay's PayTask on a new
 * thread and returns to the UI thread with its result string; status 9000 leads to querySilver,
 * anything else to a toast and finish. querySilver sends the same token and userId to
 * IAPI.TOKENLOGIN and caches the returned pjSilver under Constants.Cache.PJSILVER. userData is the
 * state shared by the first and last requests.
 */
package com.solnevio.tv.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.AppCacheUtils;

import com.alipay.sdk.app.PayTask;
import com.solnevio.tv.event.InchargeSuccessEvent;
import com.solnevio.tv.http.IAPI;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.http.model.PjPayResponse;
import com.solnevio.tv.http.model.PjTokenLoginResponse;
import com.solnevio.tv.utils.BusProvider;
import com.solnevio.tv.utils.Constants;
import com.solnevio.tv.utils.UIUtils;
import com.solnevio.tv.utils.UserInfoUtils;

/**
 * 支付界面 (no layout): orders the tier (subject coins for price yuan) from the server, pays it with
 * Alipay and, when paid, posts the new balance as InchargeSuccessEvent. It finishes after any answer.
 */
public class PayActivity extends AppCompatActivity implements HttpCycleContext {

    /**
     * Read once in onCreate, so querySilver sends the token and userId captured when the screen
     * opened.
     */
    PjLoginResponse.UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent is expected to carry subject (int), price (float) and channelId
        // (int) extras.
        Bundle bundle = getIntent().getExtras();
        userData = UserInfoUtils.getUserInfo(this);
        RequestParams params = new RequestParams(this);
        params.put("token", userData.getToken());
        params.put("userId", userData.getUserId());
        params.put("subject", bundle.getInt("subject"));
        // The price goes as its float's string form; for example 6.0f is sent as "6.0".
        params.put("price", "" + bundle.getFloat("price"));
        params.put("channelId", bundle.getInt("channelId"));
        PJHttpRequest.request(IAPI.PAY, params, new PJBaseHttpRequestCallback<PjPayResponse>() {
            @Override
            public void onLogicSuccess(PjPayResponse apiResponse) {
                // Only the order string is needed by the payment step; the activity stays open
                // until pay's result comes back.
                pay(apiResponse.getData().getPayInfo());
            }

            @Override
            public void onLogicFailure(PjPayResponse apiResponse) {
                UIUtils.toast(apiResponse.getMsg());
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                UIUtils.toast("请检查网络！");
                finish();
            }
        });
    }

    /** PayTask blocks until the payment ends, so it runs off the main thread. */
    private void pay(final String payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay blocks this worker thread until the payment flow ends, then returns a result
                // string.
                final String result = new PayTask(PayActivity.this).pay(payInfo);
                // The result is handled on the UI thread because toasts, finish and the next
                // request are started from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result containing status 9000 counts as paid; any other status,
                        // such as a user cancel, goes to the failure toast.
                        if (result.contains("resultStatus={9000}")) {
                            querySilver();
                        } else {
                            UIUtils.toast("支付失败");
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /** Reads the balance the paid order raised, stores it and tells the screens. */
    private void querySilver() {
        RequestParams params = new RequestParams(this);
        params.put("token", userData.getToken());
        params.put("userId", userData.getUserId());
        PJHttpRequest.request(IAPI.TOKENLOGIN, params, new PJBaseHttpRequestCallback<PjTokenLoginResponse>() {
            @Override
            public void onLogicSuccess(PjTokenLoginResponse apiResponse) {
                int pjSilver = apiResponse.getData().getPjSilver();
                // The balance is cached before the event is posted, so a subscriber that reads the
                // cache sees the new value.
                AppCacheUtils.get(PayActivity.this).put(Constants.Cache.PJSILVER, pjSilver);
                UIUtils.toast("充值成功");
                BusProvider.getInstance().post(new InchargeSuccessEvent(pjSilver));
                finish();
            }

            @Override
            public void onLogicFailure(PjTokenLoginResponse apiResponse) {
                UIUtils.toast(apiResponse.getMsg());
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // super.onFailure runs first so the base callback's own handling happens before
                // the toast and finish.
                super.onFailure(errorCode, msg);
                UIUtils.toast("请检查网络！");
                finish();
            }
        });
    }

    @Override
    public String getHttpTaskKey() {
        return "HttpTaskKey_" + hashCode();
    }
}
