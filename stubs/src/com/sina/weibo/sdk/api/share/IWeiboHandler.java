// Stand-in for the Weibo SDK's IWeiboHandler (com.sina.weibo.sdk, not served by Maven).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
