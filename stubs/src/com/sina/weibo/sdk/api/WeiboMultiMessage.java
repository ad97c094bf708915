// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk, not served by Maven).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
    public TextObject textObject;
}
