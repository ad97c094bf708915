package com.welnotix.android.framework.utils;

import android.content.Context;
import android.content.Intent;

import com.welnotix.android.R;
import com.welnotix.android.activity.user.wealth.ExchangeActivity;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.pay_platform.PayActivity;
import com.welnotix.android.sdk.lib.util.AppConfig;

import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.FavStarListResult;

import java.util.HashSet;
import java.util.Set;

/** Handles the result codes every screen reacts to the same way, and keeps the ids of the followed stars. */
public final class ResultCache {
    private static final Set<Long> FAV_STAR_IDS = new HashSet<>();

    private ResultCache() {
    }

    /** Handles an expired token (logs out and says so); returns true when the code was handled. */
    public static boolean checkResultCode(int code) {
        if (code == ResultCode.ACCESS_TOKEN_EXPIRED.getCode()) {
            LoginUtils.logout();
            ToastUtils.showToast("登录已过期，请重新登录");
            return true;
        }
        return false;
    }

    /** A frozen account (freeze time above 0) is told so; other codes as {@link #checkResultCode}. */
    public static boolean handleFreezeTime(int code, long freezeTime) {
        if (freezeTime > 0) {
            ToastUtils.showToast("账号已被冻结");
            return true;
        }
        return checkResultCode(code);
    }

    public static synchronized void cacheFavStarList(FavStarListResult favStarList) {
        FAV_STAR_IDS.clear();
        for (FavStar.StarInfo starInfo : favStarList.getData().getStarInfoList()) {
            FAV_STAR_IDS.add(starInfo.getUser().getId());
        }
    }

    public static synchronized Set<Long> getFavStarIds() {
        return new HashSet<>(FAV_STAR_IDS);
    }

    /** Asks for a login: says so and tells the live room (PLEASE_LOGIN), which opens the partner's login. */
    public static void openLogin(Context context) {
        ToastUtils.showToast(R.string.please_login);
        DataEventBus.getInstance().post(DataEventType.PLEASE_LOGIN);
    }

    /** Opens the recharge screen: in partner mode ("pjly") the exchange of partner gold, else the pay screen. */
    public static void openRecharge(Context context) {
        context.startActivity(new Intent(context, "pjly".equals(AppConfig.channel) ? ExchangeActivity.class : PayActivity.class));
    }
}
