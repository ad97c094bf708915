// Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk, not served by Maven).
package com.sina.weibo.sdk.api.share;

/** The outcome of a share: errCode is one of WBConstants.ErrorCode. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
