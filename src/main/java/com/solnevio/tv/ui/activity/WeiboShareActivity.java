/*
 * Shares one item to Weibo and then closes. onCreate reads the title, text, image URL, link,
 * content id and share type from the intent, and reqMsg builds a text-and-image message. Its
 * thumbnail is the fetched image scaled to 100x100, or the launcher icon when there is no URL or
 * the fetch fails. With a valid stored access token the request is sent at once. Otherwise SSO
 * authorization runs, and AuthListener saves the new token and then sends. The Weibo client
 * replies through onNewIntent into onResponse, which reports a successful share to the server,
 * shows a toast and finishes.
 */
package com.solnevio.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.solnevio.tv.R;
import com.solnevio.tv.http.PJBaseHttpRequestCallback;
import com.solnevio.tv.http.PJHttpRequest;
import com.solnevio.tv.http.model.BasePjApiResponse;
import com.solnevio.tv.utils.AccessTokenKeeper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareActivity extends AppCompatActivity implements IWeiboHandler.Response {

    /**
     * Intent extra keys that callers use to describe the item being shared.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String IMAGEURL = "imageUrl";
    public static final String LINK = "link";
    public static final String STYPE = "stype";
    public static final String CONTENT_ID = "content_id";
    private String title;
    private String content;
    private String imageUrl;
    private String link;
    private int contentId;
    /**
     * contentId and stype default to 0 when absent, and are sent only to the share-statistics
     * request after a successful share.
     */
    private int stype;
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Stays null until authorization is needed, which is why onActivityResult checks it.
     */
    private SsoHandler mSsoHandler;
    /**
     * Holds this activity. The callbacks cast it back to Activity for sendRequest and SsoHandler.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra(TITLE);
        imageUrl = getIntent().getStringExtra(IMAGEURL);
        link = getIntent().getStringExtra(LINK);
        content = getIntent().getStringExtra(CONTENT);
        contentId = getIntent().getIntExtra(CONTENT_ID, 0);
        stype = getIntent().getIntExtra(STYPE, 0);
        this.context = this;
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The app is registered with the Weibo client before any request is sent.
        mWeiboShareAPI.registerApp();// 将应用注册到微博客户端

        // Sharing starts straight from onCreate; the activity sets no layout of its own.
        reqMsg(imageUrl, title, content, link);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns its result as a new intent, and handleWeiboResponse passes it
        // to onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // This finishes SSO authorization, which then calls the AuthListener given to
            // authorize.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // A code other than OK, CANCEL or FAIL shows no toast, but still reaches finish().
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                // 分享成功后回调
                RequestParams param = new RequestParams();
                param.put("refId", contentId);
                param.put("platform", "weibo");
                param.put("stype", stype);
                // The statistics call links this share to the content id and type. Each of its
                // callbacks shows a toast.
                PJHttpRequest.request("/share/stat.do", param, new PJBaseHttpRequestCallback<BasePjApiResponse>() {
                    @Override
                    public void onLogicSuccess(BasePjApiResponse apiResponse) {
                        Toast.makeText(WeiboShareActivity.this, apiResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLogicFailure(BasePjApiResponse apiResponse) {
                        Toast.makeText(WeiboShareActivity.this, "分享新浪微博成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        Toast.makeText(WeiboShareActivity.this, "分享新浪微博成功", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "取消分享新浪微博", Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        "分享新浪微博失败" + "Error Message: " + baseResponse.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
        // Every response closes the activity. The statistics request above is only queued, not
        // awaited.
        finish();
    }

    public void reqMsg(final String imageUrl, final String title, final String content, final String link) {
        // The toast only informs the user; building and sending go on either way.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            Toast.makeText(context, "您尚未安装微博客户端", Toast.LENGTH_SHORT).show();
        }
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // An empty image object is attached now and gets its thumbnail before any send in every
        // branch below.
        ImageObject imageobj = new ImageObject();
        weiboMessage.imageObject = imageobj;
        TextObject textObject = new TextObject();
        textObject.text = content;
        textObject.title = title;
        textObject.actionUrl = link;
        weiboMessage.textObject = textObject;
        final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id of the request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // An empty URL skips the fetch and uses the launcher icon, as in the else branch.
        if (!"".equals(imageUrl)) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Fresco fetches and decodes the image for the subscriber below.
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
            // The callbacks run on the UI thread, since they may start the authorization dialog.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // A null bitmap is handled like a failed fetch, through failure().
                    if (bitmap != null) {
                        //构造缩略图
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bitmap, 100, 100, true);
                        if (thumbBmp != null) {
                            weiboMessage.imageObject.setImageObject(thumbBmp);
                        }
                        // With a valid stored token the request goes out at once. Otherwise
                        // authorization starts, and the same request object is handed to
                        // AuthListener to send afterwards.
                        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
                        if (mAccessToken.isSessionValid()) {
                            mWeiboShareAPI.sendRequest((Activity) context, request);
                        } else {
                            // The app key, redirect URL and scope list given here are the same in
                            // all three authorization branches.
                            AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
                            mSsoHandler = new SsoHandler((Activity) context, authInfo);
                            mSsoHandler.authorize(new AuthListener(request));
                        }
                    } else {
                        failure();
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    failure();
                }

                // A failed fetch still shares, with the app icon as the thumbnail.
                private void failure() {
                    //构造缩略图
                    Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    weiboMessage.imageObject.setImageObject(thumbBmp);
                    Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
                    if (mAccessToken.isSessionValid()) {
                        mWeiboShareAPI.sendRequest((Activity) context, request);
                    } else {
                        AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
                        mSsoHandler = new SsoHandler((Activity) context, authInfo);
                        mSsoHandler.authorize(new AuthListener(request));
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        } else {
            //构造缩略图
            Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            weiboMessage.imageObject.setImageObject(thumbBmp);
            Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
            if (mAccessToken.isSessionValid()) {
                mWeiboShareAPI.sendRequest((Activity) context, request);
            } else {
                AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
                mSsoHandler = new SsoHandler((Activity) context, authInfo);
                mSsoHandler.authorize(new AuthListener(request));
            }
        }
    }

    /**
     * Sends the pending request once authorization succeeds, and closes the activity on any other
     * outcome.
     */
    class AuthListener implements WeiboAuthListener {
        SendMultiMessageToWeiboRequest request;

        private AuthListener(SendMultiMessageToWeiboRequest request) {
            this.request = request;
        }

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // The new token is saved so the next share finds a valid session and skips
                // authorization.
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                mWeiboShareAPI.sendRequest((Activity) context, request);
            } else {
                // With an invalid token the request is not sent, and the activity closes as on a
                // cancel.
                WeiboShareActivity.this.finish();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消微博授权", Toast.LENGTH_SHORT).show();
            WeiboShareActivity.this.finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // An authorization error closes the activity without a toast.
            WeiboShareActivity.this.finish();
        }
    }
}
