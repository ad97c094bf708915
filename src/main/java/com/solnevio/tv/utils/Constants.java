/*
 * Holds request parameter keys, cache keys and third-party configuration strings. When the class
 * loads, its static block creates the photo directory under external storage and puts a .nomedia
 * file in it.
 */
package com.solnevio.tv.utils;

import android.os.Environment;

import cn.finalteam.toolsfinal.Logger;

import java.io.File;

/**
 * Params and Cache are inner, non-static classes, but each member is a compile-time String
 * constant. That lets them declare static fields and be read as Constants.Cache.TOKEN without an
 * instance.
 */
public class Constants extends com.solnevio.library.Constants {

    /**
     * 请求参数
     */
    public class Params {
        /**
         * 请求的任务key
         */
        public static final String HTTP_TASK_KEY = "http_task_key";

        /**
         * 默认请求的任务key
         */
        public static final String HTTP_DEFAULT_TASK_KEY = "http_default_task_key";
    }

    /**
     * 缓存
     */
    public class Cache {

        /**
         * Key for the value from getSign_2021. UserInfoUtils.saveInfo writes it, getUserInfo reads
         * it and clearUserInfo removes it, like the other user keys here.
         */
        public static final String SIGN_MEME = "sign_2021";
        public static final String LAST_REQUEST_SPLASH_TIME = "last_request_splash_time";
        public static final String BANNER = "banner";
        /**
         * Stores the avatar URL that AvatarUtils loads; when the cached value is empty,
         * AvatarUtils falls back to a gender image.
         */
        public static final String AVATAR = "avatar";

        public static final String JPUSH_REGISTRATION_ID = "jpush_registration_id";

        /**
         * This is a format pattern, not a finished key: %1$s is replaced by the first argument.
         * For example, String.format(GAME_DOWNLOAD_INFO, "42") gives "game_download_info_42", so
         * each argument gets its own key.
         */
        public static final String GAME_DOWNLOAD_INFO = "game_download_info_%1$s";

        /**
         * 闪币的缓存
         */
        public static final String PJSILVER = "PjSilver";


        /**
         * token
         */
        public static final String TOKEN = "token";
        /**
         * sign
         */
        public static final String SIGN = "sign";


        /**
         * userId
         */
        public static final String USER_ID = "userId";


        /**
         * userName
         */
        public static final String USER_NAME = "userName";


        /**
         * ISLOGIN
         */
        public static final String ISLOGIN = "isLogin";


        /**
         * 性别
         */
        public static final String SEX = "sex";


        /**
         * 昵称
         */
        public static final String NICE_NAME = "niceName";


        /**
         * 电话号码
         */
        public static final String MOBILE = "mobile";


        /**
         * 账号
         */
        public static final String ACCOUNT = "account";
    }

    //-----------------------------------------其他第三方常量---------------------------------------
    /**
     * QQ ApiId
     */
    public static final String QQ_API_ID = "YOUR_QQ_API_ID";
    /**
     * 微博开放平台App Key
     */
    public static final String SINA_WEIBO_APP_KEY = "YOUR_SINA_WEIBO_APP_KEY";

    /**
     * 微博开放平台回调地址
     */
    public static final String SINA_WEIBO_REDIRECT_URL =
            "https://api.weibo.com/oauth2/default.html";

    /**
     * 微博开放平台申请的权限
     */
    public static final String SINA_WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog";

    /**
     * 系统图片目录
     */
    public static final String PHOTO_DIR =
            Environment.getExternalStorageDirectory() + "/iyoyo/photo/";

    static {
        try {
            // The empty .nomedia file keeps the media scanner out of the photo directory, which is
            // made first, since createNewFile does not create parent directories.
            new File(PHOTO_DIR).mkdirs();
            // createNewFile returns false instead of throwing when the file already exists, so a
            // later class load leaves the existing file as it is.
            new File(PHOTO_DIR, ".nomedia").createNewFile();
        } catch (Exception e) {
            // mkdirs reports failure by returning false, and createNewFile then throws if the
            // directory is still missing. Either failure is only logged, so class loading finishes
            // and PHOTO_DIR is still usable as a path.
            Logger.e(e);
        }
    }
}
