/*
 * Refreshes the cached user's silver balance by sending the cached token and userId to
 * /api/querySilver.do. On logical success it stores the returned balance under
 * Constants.Cache.PJSILVER and posts a UserLoginEvent on the bus. On logical failure it shows a
 * login-expired toast and posts the same event; on a request failure it shows a network toast.
 */
package com.solnevio.tv.utils;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.AppCacheUtils;

import com.solnevio.tv.event.UserLoginEvent;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.http.model.PjTokenLoginResponse;

public class TokenLoginUtils {
    /**
     * token 登陆
     */
    public static void tokenlogin(final Context context, HttpCycleContext cycleContext) {
        final PjLoginResponse.UserData userData = UserInfoUtils.getUserInfo(context);
        // When no user is cached, no request is made and no event is posted.
        if (userData != null && !userData.isEmpty()) {
            String token = userData.getToken();
            String userId = userData.getUserId();
            RequestParams params = new RequestParams(cycleContext);
            params.put("token", token);
            params.put("userId", userId);

            PJHttpRequest.request("/api/querySilver.do", params, new PJBaseHttpRequestCallback<PjTokenLoginResponse>() {
                @Override
                public void onSuccess(PjTokenLoginResponse loginResponse) {
                    super.onSuccess(loginResponse);
                }

                @Override
                public void onLogicSuccess(PjTokenLoginResponse loginResponse) {
                    final PjLoginResponse.UserData userData2 = UserInfoUtils.getUserInfo(context);
                    if (userData2 == null || userData2.isEmpty()) {
                        return;
                    }
                    // The reply can arrive after a logout or an account switch. The user is
                    // therefore read from the cache again, and the balance is stored only if that
                    // user still has the userId the request was sent with; otherwise the reply is
                    // dropped.
                    if (userId.equals(userData2.getUserId())) {
                        int pjSilve = loginResponse.getData().getPjSilver();
                        AppCacheUtils.get(context).put(Constants.Cache.PJSILVER, pjSilve);
                        BusProvider.getInstance().post(new UserLoginEvent());
                    }
                }

                @Override
                public void onLogicFailure(PjTokenLoginResponse loginResponse) {
                    final PjLoginResponse.UserData userData2 = UserInfoUtils.getUserInfo(context);
                    if (userData2 == null || userData2.isEmpty()) {
                        return;
                    }
                    // The check uses the token here, so the expired-login toast and event appear
                    // only while the cached token is still the one that was sent. A login made
                    // while the request was running is left alone.
                    if (token.equals(userData2.getToken())) {
                        UIUtils.toast("登录失效，请重新登录");
                        BusProvider.getInstance().post(new UserLoginEvent());
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    UIUtils.toast("请检查网络！");

                }
            });
        }
    }
}
