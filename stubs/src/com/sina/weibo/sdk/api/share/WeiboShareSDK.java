// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk, not served by Maven): shares as the identity from the setting weibo.uid.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Weibo sharing without the Weibo client. The client counts as installed and signed in when the
 * system property "weibo.uid" is set: a share then succeeds (ERR_OK), otherwise it is cancelled
 * (ERR_CANCEL). The answer goes to the sending activity's IWeiboHandler.Response on the main thread.
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return true;
            }

            public boolean isWeiboAppInstalled() {
                String uid = System.getProperty("weibo.uid");
                return uid != null && !uid.isEmpty();
            }

            public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
                final BaseResponse response = new BaseResponse();
                response.errCode = isWeiboAppInstalled() ? WBConstants.ErrorCode.ERR_OK : WBConstants.ErrorCode.ERR_CANCEL;
                if (activity instanceof IWeiboHandler.Response) {
                    new Handler(Looper.getMainLooper()).post(() -> ((IWeiboHandler.Response) activity).onResponse(response));
                }
                return true;
            }

            /** Answers come straight from sendRequest, so no intent carries one. */
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
