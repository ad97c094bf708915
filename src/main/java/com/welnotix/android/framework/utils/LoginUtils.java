package com.welnotix.android.framework.utils;

import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.sdk.lib.util.EmptyChecker;

import java.util.List;

/** The login state: a user is logged in when their info is cached; the session is valid with a token too. */
public final class LoginUtils {

    private LoginUtils() {
    }

    public static boolean isLoggedIn() {
        UserInfoResult userInfo = CacheStore.getUserInfo();
        return userInfo != null && userInfo.getData() != null;
    }

    public static boolean isSessionValid() {
        return isLoggedIn() && !EmptyChecker.isEmpty(CacheStore.getAccessToken());
    }

    public static long getCurrentUserId() {
        return isLoggedIn() ? CacheStore.getUserInfo().getData().getId() : 0;
    }

    /** The saved account of that user, or null. */
    public static LoginInfo findLoginInfo(List<LoginInfo> loginInfoList, long userId) {
        for (LoginInfo loginInfo : loginInfoList) {
            UserInfoResult userInfo = loginInfo.getUserInfoResult();
            if (userInfo != null && userInfo.getData() != null && userInfo.getData().getId() == userId) {
                return loginInfo;
            }
        }
        return null;
    }

    /** Drops the current user's session and cached data; the saved accounts stay. */
    public static void clearCurrentUser() {
        CacheStore.clearUser();
    }

    public static void logout() {
        clearCurrentUser();
    }
}
