// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk, not served by Maven).
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app key, redirect URL and scope of a Weibo authorisation (the stand-in needs none of them). */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
