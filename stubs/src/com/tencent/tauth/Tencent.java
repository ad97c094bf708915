// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, not served by Maven): sign-in with the identity from the setting qq.openid.
package com.tencent.tauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in without the QQ client: the signed-in user is the system property "qq.openid"
 * (its token is "qq-" + openid). With none set, the listener gets onCancel.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Fragment fragment, String scope, final IUiListener listener) {
        final String openid = System.getProperty("qq.openid");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (openid == null || openid.isEmpty()) {
                listener.onCancel();
                return;
            }
            try {
                listener.onComplete(new JSONObject().put("openid", openid)
                        .put("access_token", "qq-" + openid).put("expires_in", "7776000"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
