// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk, not served by Maven): authorises the identity from the setting weibo.uid.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Weibo authorisation without the Weibo client or web page: the user is the system property
 * "weibo.uid" (token "weibo-" + uid, valid one day). With none set, the listener gets onCancel.
 */
public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = System.getProperty("weibo.uid");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (uid == null || uid.isEmpty()) {
                listener.onCancel();
                return;
            }
            Bundle values = new Bundle();
            values.putString("uid", uid);
            values.putString("access_token", "weibo-" + uid);
            values.putString("expires_in", "86400");
            listener.onComplete(values);
        });
    }

    public void authorizeWeb(WeiboAuthListener listener) {
        authorize(listener);
    }

    /** The stand-in answers without another activity, so there is no result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
