/*
 * Keeps the logged-in user's profile in AppCacheUtils under the Constants.Cache keys. saveInfo
 * writes the keys, getUserInfo rebuilds a UserData from them, and clearUserInfo removes them.
 * isLogin derives login state from the rebuilt bean. AvatarUtils and TokenLoginUtils read the user
 * through getUserInfo, so the keys written here and read there must match.
 */
package com.solnevio.tv.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import cn.finalteam.toolsfinal.AppCacheUtils;

import com.solnevio.tv.http.model.PjLoginResponse;
import com.solnevio.tv.ui.dialog.LoginDialog;

public class UserInfoUtils {
    /**
     * 昵称
     */
    public static void refreshNickName(Context context,String niceName) {
        // "niceName" is the same string as Constants.Cache.NICE_NAME, so getUserInfo sees the new
        // nickname on its next read.
        AppCacheUtils.get(context).remove("niceName");
        AppCacheUtils.get(context).put("niceName",niceName);
    }

    /**
     * 保存登录信息
     * @param context
     * @param bean
     */
    public static void saveInfo(Context context, PjLoginResponse.UserData bean) {
        AppCacheUtils.get(context).put(Constants.Cache.TOKEN, bean.getToken());
        AppCacheUtils.get(context).put(Constants.Cache.USER_ID, bean.getUserId());
        AppCacheUtils.get(context).put(Constants.Cache.AVATAR, bean.getAvatar());
        AppCacheUtils.get(context).put(Constants.Cache.MOBILE, bean.getMobile());
        AppCacheUtils.get(context).put(Constants.Cache.NICE_NAME, bean.getNiceName());
        AppCacheUtils.get(context).put(Constants.Cache.SEX, bean.getSex());
        AppCacheUtils.get(context).put(Constants.Cache.USER_NAME, bean.getUserName());
        AppCacheUtils.get(context).put(Constants.Cache.PJSILVER, bean.getPjSilver());
        // ISLOGIN is set to true on every save, whatever the bean holds.
        AppCacheUtils.get(context).put(Constants.Cache.ISLOGIN, true);
        AppCacheUtils.get(context).put(Constants.Cache.SIGN, bean.getSign());
        AppCacheUtils.get(context).put(Constants.Cache.SIGN_MEME,bean.getSign_2021());


    }

    /**
     * 获取当前保存信息
     * @param context
     * @return
     */
    public static PjLoginResponse.UserData getUserInfo(Context context) {
        PjLoginResponse.UserData bean = null;
        // A null context still gets a fresh UserData with default fields, so getUserInfo never
        // returns null.
        if (context==null){
            bean = new PjLoginResponse.UserData();
        }else {
            bean = new PjLoginResponse.UserData();
        try {
           bean.setIsLogin(AppCacheUtils.get(context).getBoolean(Constants.Cache.ISLOGIN,false));
            bean.setAvatar(AppCacheUtils.get(context).getString(Constants.Cache.AVATAR));
            bean.setNiceName(AppCacheUtils.get(context).getString(Constants.Cache.NICE_NAME));
            bean.setToken(AppCacheUtils.get(context).getString(Constants.Cache.TOKEN));
            bean.setUserId(AppCacheUtils.get(context).getString(Constants.Cache.USER_ID));
            bean.setUserName(AppCacheUtils.get(context).getString(Constants.Cache.USER_NAME));
            // Sex and silver fall back to 0 when their keys are absent.
            bean.setSex(AppCacheUtils.get(context).getInt(Constants.Cache.SEX,0));
            bean.setMobile(AppCacheUtils.get(context).getString(Constants.Cache.MOBILE));
            bean.setPjSilver(AppCacheUtils.get(context).getInt(Constants.Cache.PJSILVER,0));
            bean.setSign(AppCacheUtils.get(context).getString(Constants.Cache.SIGN));
            bean.setSign_2021(AppCacheUtils.get(context).getString(Constants.Cache.SIGN_MEME));
        } catch (Exception e) {
            e.printStackTrace();
        }}
        return bean;
    }

    /**
     * 清除登陆信息
     * @param ctx
     */
    public static void clearUserInfo(Context ctx) {
        try {
            AppCacheUtils.get(ctx).remove(Constants.Cache.TOKEN);
            AppCacheUtils.get(ctx).remove(Constants.Cache.USER_ID);
            AppCacheUtils.get(ctx).remove(Constants.Cache.AVATAR);
            AppCacheUtils.get(ctx).remove(Constants.Cache.MOBILE);
            AppCacheUtils.get(ctx).remove(Constants.Cache.NICE_NAME);
            AppCacheUtils.get(ctx).remove(Constants.Cache.SEX);
            AppCacheUtils.get(ctx).remove(Constants.Cache.USER_NAME);
            AppCacheUtils.get(ctx).remove(Constants.Cache.PJSILVER);
            AppCacheUtils.get(ctx).remove(Constants.Cache.SIGN);
            AppCacheUtils.get(ctx).remove(Constants.Cache.SIGN_MEME);
            // ISLOGIN is written as false rather than removed, so getUserInfo reads false, the
            // same as its default for a missing key.
            AppCacheUtils.get(ctx).put(Constants.Cache.ISLOGIN,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否登录
     * @param ctx
     * @return
     */
    public static boolean isLogin(Context ctx) {
        PjLoginResponse.UserData userData = getUserInfo(ctx);
        // Login state is whatever UserData.isEmpty reports for the bean rebuilt from the cache.
        return !(userData == null || userData.isEmpty());
    }

    public static void startLogin(AppCompatActivity context) {
        LoginDialog loginDialog = new LoginDialog();
        // The dialog is shown through the activity's support FragmentManager, which is why this
        // takes an AppCompatActivity and not a plain Context.
        loginDialog.show(context.getSupportFragmentManager(), "");
    }

    public static int getPJSliver(Context context) {
        // Reads only the balance key, the one TokenLoginUtils refreshes, and gives 0 when it is
        // absent.
        return AppCacheUtils.get(context).getInt(Constants.Cache.PJSILVER, 0);
    }
}
