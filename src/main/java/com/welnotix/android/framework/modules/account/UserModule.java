/*
 * Runs the account side of the app. registerHandlers maps each RequestType to a public method
 * here, and most of those methods send one HTTP call, carrying the cached access token for any
 * signed-in request. On a result, the callback updates CacheStore, shows a toast and posts a
 * BusEvent tagged USER_SYSTEM. loginWhenAppStart, loginByCache and the static completion helpers
 * all end in onLoginSuccess, which saves the user info and then triggers refreshes of guard list,
 * account, bag, favourites, missions, family, friends and sign record. The only instance state,
 * lastFavoriteRefreshTime, is written by favourite add and remove and read by requestFavoriteStars
 * to throttle its fetch.
 */
package com.welnotix.android.framework.modules.account;

import android.content.Context;
import android.util.Log;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.AccountApi;
import com.welnotix.android.cloudapi.ApiClient;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.FamilyMemberData;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.AccountStatusResult;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.FamilyCostInfoResult;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.ManageStarResult;
import com.welnotix.android.cloudapi.result.MissionListResult;
import com.welnotix.android.cloudapi.result.MissionListResult.Data.Mission;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.cloudapi.result.RechargeRecordListResult;
import com.welnotix.android.cloudapi.result.SignGiftResult;
import com.welnotix.android.cloudapi.result.SignRecordResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.FavStarCache;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.support.analytics.EventKeys.AppEvent;
import com.welnotix.android.framework.support.analytics.EventKeys.LoginSource;
import com.welnotix.android.framework.utils.CommandMapper;
import com.welnotix.android.framework.utils.FinanceUtils;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.framework.utils.UserSessionUtils;
import com.welnotix.android.sdk.lib.request.ApiCall;
import com.welnotix.android.sdk.lib.request.ApiPostRequest;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.AppConfig;
import com.welnotix.android.sdk.lib.util.CryptoUtils;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.EmptyChecker;
import com.welnotix.android.sdk.lib.util.Logger2;
import com.welnotix.android.sdk.lib.util.ObjectConverter;
import com.welnotix.android.third_entry.juwan.API;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 登陆模块
 */
public final class UserModule extends BaseModule {

    /**
     * Log tag shared by this class; package-private, so other classes in this package can use it
     * too.
     */
    static final String TAG = UserModule.class.getSimpleName();

    /**
     * Wall-clock milliseconds of the last successful add or remove of a favourite. It starts at 0,
     * so the first requestFavoriteStars always passes the 30000 ms check and fetches.
     */
    private long lastFavoriteRefreshTime;

    @Override
    protected final ModuleType getModuleType() {
	return ModuleType.USER_SYSTEM;
    }

    @Override
    public final long timeOutInMills() {
	return 3750;
    }

    /**
     * Binds each RequestType to a method of this class by its name string, so renaming a handler
     * method also means changing its string here. That is why the method declares
     * NoSuchMethodException. LOGIN and LOGIN_WITH_AUTH_CODE both name login, which exists as a
     * two-argument and a four-argument overload.
     */
    @Override
    protected final void registerHandlers(Map<RequestType, Method> methods) throws NoSuchMethodException {
	CommandMapper.create(this, methods)
        /* 注册 */
	    .bind(RequestType.REGISTER, "register")
        .bind(RequestType.PHONE_REGISTER, "phoneRegister")
	/* 登录 */
        .bind(RequestType.LOGIN, "login")
        .bind(RequestType.LOGIN_BY_THIRD_ENTRY, "loginByThirdEntry")
        .bind(RequestType.LOGIN_BY_THIRD_ENTRY_WITH_GOLD, "loginByThirdEntryWithGold")
        .bind(RequestType.LOGIN_BY_CACHE, "loginByCache")
        .bind(RequestType.LOGIN_WHEN_APP_START, "loginWhenAppStart")
        .bind(RequestType.DO_DAY_LOGIN, "doDayLogin")

	/* 带验证码登录 */
        .bind(RequestType.LOGIN_WITH_AUTH_CODE, "login")

	/* 用户信息请求 */
        .bind(RequestType.REQUEST_USER_INFO, "requestUserInfo")
        .bind(RequestType.REQUEST_BAG_GIFTS, "requestBagGifts")
        .bind(RequestType.REQUEST_FAV_STAR_LIST, "requestFavoriteStars")
        .bind(RequestType.REQUEST_MISSION, "requestMission")
        .bind(RequestType.REQUEST_MY_FAMILY, "requestMyFamily")

	/* 收藏会员的服务 */
        .bind(RequestType.ADD_FAV_STAR, "addFavoriteStar")
        .bind(RequestType.DEL_FAV_STAR, "delFavoriteStar")

	/* 更改个人中心资料 */
        .bind(RequestType.MODIFY_NICKNAME, "modifyNickName")
        .bind(RequestType.MODIFY_ENTER_ROOM_NICKNAME, "modifyEnterRoomName")
        .bind(RequestType.MODIFY_PIC, "modifyPic")
        .bind(RequestType.MODIFY_CITY, "modifyCity")
        .bind(RequestType.MODIFY_GENDER, "modifyGender")
        .bind(RequestType.MODIFY_CONSTELLATION, "modifyConstellation")

	/* 获取账户信息 */
        .bind(RequestType.REQUEST_ACCOUNT_INFO, "requestAccountInfo")
        .bind(RequestType.REQUEST_ACCOUNT_STATUS, "requestAccountStatus")

	/* 获取充值记录清单 */
        .bind(RequestType.REQUEST_RECHARGE_RECORDS, "requestRechargeRecords")

	/* 领取成就奖励 */
        .bind(RequestType.GET_BONUS, "getBonus")

	/* 好友模块 */
        .bind(RequestType.ADD_FRIEND, "requestAddFriend")
        .bind(RequestType.REQUEST_FRIEND_LIST, "requestFriendList")
        .bind(RequestType.GET_MY_MANAGE_STAR_LIST, "requestMyManageStarList")
        .bind(RequestType.REQUEST_MY_GUARD_STAR_LIST, "getMyGuardStarList")

	/* 每日签到模块 */
        .bind(RequestType.REQUEST_SIGN_CHECK, "requestSignCheck")
        .bind(RequestType.REQUEST_SIGN_RECORD, "requestSignRecord")
        .bind(RequestType.REQUEST_SIGN_CHEST, "requestSignChest")

	/* 设置靓号 */
        .bind(RequestType.REQUEST_SET_CUTE_NUM, "requestSetCuteNum");
    }

    /**
     * 关注明星
     */
    public final void addFavoriteStar(final Context context,
	    final Long starId,
	    final String nickname,
	    final String userPicUrl,
	    final String roomPicUrl,
	    final Integer visitorCount,
	    final Integer followers,
	    final Boolean isLive) {
        // With an empty or null token nothing is sent and no event is posted, so callers waiting
        // for ADD_FAV_STAR_SUCCESS or _FAIL get neither.
        final String accessToken = CacheStore.getAccessToken();
        if(!EmptyChecker.isEmpty(accessToken)) {
            // The star id goes out as the id parameter, and qd carries the channel value stored
            // under key f, as in the other channel-tagged calls here.
            new ApiRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "user/add_following")
                    .addToken(accessToken)
                    .addId(starId)
                    .addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f"))
                    .enqueue(new RequestCallback<BaseResult>() {

                        // The failure toast always shows. The network-error toast is added only
                        // when ResultCache.checkResultCode returns false for the code. A data
                        // event and a BusEvent carrying starId follow, so a listener can tell
                        // which star failed.
                        @Override
                        public final void onFailure(BaseResult baseResult) {
                            ToastUtils.showToast(R.string.focus_star_fail);

                            if (!ResultCache.checkResultCode(baseResult.getCode())) {
                                ToastUtils.showToast(R.string.internet_error);
                            }

                            DataEventBus.getInstance().post(DataEventType.ADD_FOLLOWING_FAIL);

                            EventBus.getInstance().post(new BusEvent(RequestType.ADD_FAV_STAR_FAIL, starId), ModuleType.USER_SYSTEM);
                        }

                        @Override
                        public final void onSuccess(BaseResult baseResult) {
                            // Recording the time makes a requestFavoriteStars within the next 30 s
                            // reuse the list edited below instead of fetching from the server.
                            lastFavoriteRefreshTime = System.currentTimeMillis();

                            FavStarListResult favStarListResult = CacheStore.getFavStarList();
                            // With no cached list, a new result holding a new FavStar is built, so
                            // the insert below has a container to go into.
                            if (favStarListResult == null) {
                                favStarListResult = new FavStarListResult();
                                FavStar favStar = new FavStar();
                                favStarListResult.setData(favStar);
                            }

                            // The star entry is built only from the caller's arguments. starId is
                            // used as the user id, the room id and the room's star id.
                            FavStar.User user = new FavStar.User();
                            FavStar.Room room = new FavStar.Room();

                            user.setId(starId);
                            user.setNickName(nickname);
                            user.setPicUrl(userPicUrl);

                            room.setIsLive(isLive);
                            room.setXyStarId(starId);
                            room.setId(starId);
                            room.setPicUrl(roomPicUrl);
                            room.setVisitorCount(visitorCount);
                            room.setFollowers(followers);

                            FavStar.StarInfo favStarInfo = new FavStar.StarInfo();
                            favStarInfo.setUser(user);
                            favStarInfo.setRoom(room);
                            // Inserted at index 0, so the newest follow is listed first. There is
                            // no duplicate check, so following a star already listed adds a second
                            // entry.
                            favStarListResult.getData().getStarInfoList().add(0, favStarInfo);

                            // The edited list is written to CacheStore, ResultCache and
                            // FavStarCache in turn, so readers of any of the three see the new
                            // star.
                            CacheStore.saveFavStarList(favStarListResult);
                            ResultCache.cacheFavStarList(favStarListResult);
                            FavStarCache.getInstance(context).update(context, favStarListResult);
                            ToastUtils.showToast(R.string.focus_star_success);
                            Log.d("TAG", "user关注");

                            //关注成功后，成就未完成时重新请求成就
                            MissionListResult missionListResult = CacheStore.getMissionList();
                            // Missions are refetched when none are cached, or when the cached
                            // completed map has no add_following key. If the key is present with
                            // any value, including 0, no refetch happens.
                            if (missionListResult == null || missionListResult.getData().getCompletedMission().get("add_following") == null) {
                                requestMission();
                            }

                            // Events are posted last, after every cache holds the new entry, so
                            // listeners reading the caches see the change.
                            DataEventBus.getInstance().post(DataEventType.ADD_FOLLOWING_SUCCESS);
                            EventBus.getInstance().post(new BusEvent(RequestType.ADD_FAV_STAR_SUCCESS, starId), ModuleType.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * 取消关注明星
     */
    public final void delFavoriteStar(final Long starId) {
	// The token is checked only against null here, whereas addFavoriteStar checks for empty, so an
	// empty token still sends this request.
	if (CacheStore.getAccessToken() != null) {
	    final String accessToken = CacheStore.getAccessToken();
	    new ApiRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "user/del_following")
	        .addToken(accessToken)
	        .addId(starId)
	        .addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f"))
	        .enqueue(new RequestCallback<BaseResult>() {

		    @Override
		    public final void onFailure(BaseResult baseResult) {
			ToastUtils.showToast(R.string.unfocus_star_fail);
			// The network-error toast needs two things: checkResultCode returns false, and the
			// result reports it could not reach the server.
			if(!ResultCache.checkResultCode(baseResult.getCode())) {
			    if(baseResult.isUnableConnectServer()) {
				ToastUtils.showToast(R.string.internet_error);
			    }
			}
			EventBus.getInstance().post(new BusEvent(RequestType.DEL_FAV_STAR_FAIL, starId), ModuleType.USER_SYSTEM);
		    }

		    @Override
		    public final void onSuccess(BaseResult baseResult) {
			// Same throttle stamp as in addFavoriteStar, so a favourites request right after an
			// unfollow serves the edited cache.
			lastFavoriteRefreshTime = System.currentTimeMillis();
			FavStarListResult favStarListResult = CacheStore.getFavStarList();

			// With no cached list, no cache is edited, but the toast and both events still go out.
			if (favStarListResult != null) {
			    // remove(i--) steps the index back, so the element that slides into slot i is
			    // tested too. For ids [5,7,7,9] and starId 7: at i=1 the first 7 is removed and i
			    // becomes 0, then 1; the second 7, now at 1, is removed, leaving [5,9]. Every
			    // matching entry goes.
			    for (int i = 0; i < favStarListResult.getData().getStarInfoList().size(); i++) {
				FavStar.StarInfo starInfo = favStarListResult.getData().getStarInfoList().get(i);
				if (starInfo.getUser().getId() == starId.longValue()) {
				    favStarListResult.getData().getStarInfoList().remove(i--);
				}
			    }
			    // Only CacheStore and ResultCache receive the edited list here; FavStarCache is
			    // not called in this path.
			    CacheStore.saveFavStarList(favStarListResult);
			    ResultCache.cacheFavStarList(favStarListResult);
			}
			ToastUtils.showToast(R.string.unfocus_star_success);
			DataEventBus.getInstance().post(DataEventType.DEL_FAVORITE_STAR);
			EventBus.getInstance().post(new BusEvent(RequestType.DEL_FAV_STAR_SUCCESS, starId), ModuleType.USER_SYSTEM);
		    }
		});
	}
    }

    /**
     * 修改入场昵称
     */
    public final void modifyEnterRoomName(final String enterRoomName) {
	// Without a valid session the call does nothing and shows nothing. This edit goes through a
	// plain ApiRequest, while the other profile edits use ApiPostRequest to user/edit.
	if (LoginUtils.isSessionValid()) {
	    final String accessToken = CacheStore.getAccessToken();
	    new ApiRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "user/edit_enter_info")
	        .addParam("access_token", accessToken)
	        .addParam("info", enterRoomName)
	        .enqueue(new RequestCallback<BaseResult>() {

		    @Override
		    public final void onFailure(BaseResult baseResult) {
			ToastUtils.showToast("修改进场称号失败");
		    }

		    @Override
		    public final void onSuccess(BaseResult baseResult) {
			// Assumes cached user info with data exists. The cached field is set first and then
			// the whole user info is written to disk.
			CacheStore.getUserInfo().getData().setEnterRoomName(enterRoomName);
			CacheStore.saveUserInfoToDisk();
			ToastUtils.showToast("修改进场称号成功");
		    }
		});
	}
    }

    /**
     * 修改个人中心资料nickname
     */
    public final void modifyNickName(final String nickname) {
	// Each profile edit posts UPLOAD_USER_INFO_FINISH with a tag as the third EventMessage
	// argument: 1 nickname, 2 picture, 3 gender, 4 city, 5 constellation. Success and failure
	// share the event, and the result code in the message tells them apart.
	if (LoginUtils.isSessionValid()) {
	    final String accessToken = CacheStore.getAccessToken();
	    new ApiPostRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "user/edit")
	        .addParam("access_token", accessToken)
	        .addParam("nick_name", nickname)
	        .enqueue(new RequestCallback<BaseResult>() {

		    @Override
		    public final void onFailure(BaseResult baseResult) {
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 1)), ModuleType.USER_SYSTEM);
		    }

		    @Override
		    public final void onSuccess(BaseResult baseResult) {
			// The nickname is written into the cached user info, the user info is persisted, and
			// the nickname is also stored on its own through saveNickName.
			CacheStore.getUserInfo().getData().setNickName(nickname);
			CacheStore.saveUserInfoToDisk();
			CacheStore.saveNickName(nickname);
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 1)), ModuleType.USER_SYSTEM);
		    }
		});
	}
    }

    /**
     * 修改个人中心资料picUrl
     */
    public final void modifyPic(String picUrl) {
	// Sends only the pic field. On success the cached user info is persisted as it stands and the
	// tag-2 event is posted.
	if (LoginUtils.isSessionValid()) {
	    final String accessToken = CacheStore.getAccessToken();
	    new ApiPostRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "user/edit")
	        .addParam("access_token", accessToken)
	        .addParam("pic", picUrl)
	        .enqueue(new RequestCallback<BaseResult>() {

		    @Override
		    public final void onFailure(BaseResult baseResult) {
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 2)), ModuleType.USER_SYSTEM);
		    }

		    @Override
		    public final void onSuccess(BaseResult baseResult) {
			CacheStore.saveUserInfoToDisk();
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 2)), ModuleType.USER_SYSTEM);
		    }
		});
	}
    }

    /**
     * 修改个人中心资料sex
     */
    public final void modifyGender(Integer sex) {
	if (LoginUtils.isSessionValid()) {
	    final String accessToken = CacheStore.getAccessToken();
	    // Unboxing into int throws NullPointerException when sex is null, so callers must pass a
	    // value.
	    final int sexTemp = sex;
	    new ApiPostRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "user/edit")
	        .addParam("access_token", accessToken)
	        .addParam("sex", sexTemp)
	        .enqueue(new RequestCallback<BaseResult>() {

		    @Override
		    public final void onFailure(BaseResult baseResult) {
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 3)), ModuleType.USER_SYSTEM);
		    }

		    @Override
		    public final void onSuccess(BaseResult baseResult) {
			CacheStore.saveUserInfoToDisk();
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 3)), ModuleType.USER_SYSTEM);
		    }
		});
	}
    }

    /**
     * 修改个人中心资料city
     */
    public final void modifyCity(String city) {
	if (LoginUtils.isSessionValid()) {
	    final String accessToken = CacheStore.getAccessToken();
	    // The city goes to the server under the location key; the event tag is 4.
	    new ApiPostRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "user/edit")
	        .addParam("access_token", accessToken)
	        .addParam("location", city)
	        .enqueue(new RequestCallback<BaseResult>() {

		    @Override
		    public final void onFailure(BaseResult baseResult) {
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 4)), ModuleType.USER_SYSTEM);
		    }

		    @Override
		    public final void onSuccess(BaseResult baseResult) {
			CacheStore.saveUserInfoToDisk();
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 4)), ModuleType.USER_SYSTEM);
		    }
		});
	}
    }

    /**
     * 修改个人中心资料constellation
     */
    public final void modifyConstellation(Integer constellation) {
	if (LoginUtils.isSessionValid()) {
	    final String accessToken = CacheStore.getAccessToken();
	    // Same unboxing rule as modifyGender: a null constellation throws before any request is
	    // built.
	    final int constellationTemp = constellation;
	    new ApiPostRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "user/edit")
	        .addParam("access_token", accessToken)
	        .addParam("constellation", constellationTemp)
	        .enqueue(new RequestCallback<BaseResult>() {

		    @Override
		    public final void onFailure(BaseResult baseResult) {
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 5)), ModuleType.USER_SYSTEM);
		    }

		    @Override
		    public final void onSuccess(BaseResult baseResult) {
			CacheStore.saveUserInfoToDisk();
			EventBus.getInstance().post(new BusEvent(RequestType.UPLOAD_USER_INFO_FINISH, new EventMessage<>(baseResult.getCode(), baseResult, 5)), ModuleType.USER_SYSTEM);
		    }
		});
	}
    }

    /**
     * 请求用户信息
     */
    public final void requestUserInfo() {
	// The token is captured once, and the success path attaches this same value to the result.
	final String accessToken = CacheStore.getAccessToken();
	if(!EmptyChecker.isEmpty(accessToken)){
	    AccountApi.getUserInfo(accessToken).enqueue(new RequestCallback<UserInfoResult>() {

		@Override
		public final void onFailure(UserInfoResult userInfoResult) {
		    Logger2.debug(TAG, "onRequestFailure userInfoResult");
		    ResultCache.checkResultCode(userInfoResult.getCode());
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO_FAIL), ModuleType.USER_SYSTEM);
		}

		@Override
		public final void onSuccess(UserInfoResult userInfoResult) {
		    Logger2.debug(TAG,"onRequestSuccess userInfoResult");
		    // The old user info must be read before saveUserInfo replaces it.
		    // FinanceUtils.updateBalance compares the old and new results, so reversing these
		    // steps would hand it the new data twice.
		    UserInfoResult oldUserInfo = CacheStore.getUserInfo();
		    // The fetched result is given the token it was requested with before caching, so the
		    // cached user info carries that token.
		    userInfoResult.setAccessToken(accessToken);
		    CacheStore.saveUserInfo(userInfoResult);
		    FinanceUtils.updateBalance(oldUserInfo, userInfoResult);
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO_SUCCESS), ModuleType.USER_SYSTEM);
		}
	    });
	}
    }

    /**
     * 请求成就
     */
    public final void requestMission() {
        // Fetches the mission list with type 2 and the channel value. The success path rebuilds
        // order, counts and the completed map before caching.
        final String accessToken = CacheStore.getAccessToken();
        if(!EmptyChecker.isEmpty(accessToken)) {
            new ApiRequest<MissionListResult>(MissionListResult.class, ApiUrls.getApiUrl(), "mission/list")
                    .addToken(accessToken)
                    .addParam("type", "2")
                    .addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f"))
                    .enqueue(new RequestCallback<MissionListResult>() {

                        @Override
                        public final void onFailure(MissionListResult missionListResult) {
                            // A failure is only passed to ResultCache.checkResultCode and
                            // announced; the previously cached mission list stays.
                            ResultCache.checkResultCode(missionListResult.getCode());
                            EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_MISSION_FAILED), ModuleType.USER_SYSTEM);
                        }

                        @Override
                        public final void onSuccess(MissionListResult missionListResult) {
                            // missionMap maps a mission id to a status integer, where 0 and
                            // non-zero are treated differently below.
                            Map<String, Integer> missionMap = missionListResult.getData().getCompletedMission();
                            List<Mission> allMission = missionListResult.getData().getMissions();

                            // Drops the first mission with id sign_daily. The break is required:
                            // after removing from the list being iterated, the next iterator step
                            // would throw ConcurrentModificationException.
                            for (Mission mission:allMission) {
                                if (mission.getId().equals("sign_daily")) {
                                    allMission.remove(mission);
                                    break;
                                }
                            }

                            // Each mission falls into one of three lists. If its id is in the map
                            // with value 0 it goes to notFinish. If its id is in the map with any
                            // other value it goes to completed. If its id is not in the map it
                            // goes to additional.
                            Map<String, Integer> completedMissionMap = new HashMap<String, Integer>();
                            List<Mission> notFinishMissionList = new ArrayList<Mission>(allMission.size());
                            List<Mission> additionalMissionList = new ArrayList<Mission>(allMission.size());
                            List<Mission> completedMissionList = new ArrayList<Mission>(allMission.size());
                            // Example: missions [a,b,c] with map {a:0, c:1, x:1}. Then a goes to
                            // notFinish, b to additional, c to completed. The new map is {a:0,
                            // c:1}; x is dropped because no listed mission has that id.
                            for (Mission mission : allMission) {
                                boolean hasMission = false;
                                Iterator<String> missionKeySets = missionMap.keySet().iterator();
                                while (missionKeySets.hasNext()) {
                                    String missionKey = missionKeySets.next();
                                    if (missionKey.equals(mission.getId())) {
                                        if (missionMap.get(missionKey) == 0) {
                                            notFinishMissionList.add(mission);
                                        } else {
                                            completedMissionList.add(mission);
                                        }
                                        hasMission = true;
                                        // Only map entries whose id matches a listed mission are
                                        // carried into the map that replaces the server's.
                                        completedMissionMap.put(missionKey, missionMap.get(missionKey));
                                    }
                                }
                                if (!hasMission) {
                                    additionalMissionList.add(mission);
                                }
                            }
                            // The server's own list object is refilled in place, so the result
                            // saved below carries the new order: not finished, then additional,
                            // then completed.
                            allMission.clear();
                            allMission.addAll(notFinishMissionList);
                            allMission.addAll(additionalMissionList);
                            allMission.addAll(completedMissionList);

                            missionListResult.getData().setCompletedMission(completedMissionMap);
                            // The counts follow the partition: uncompleted count is the additional
                            // list size, available count is the not-finished size, finish count is
                            // the completed size. In the earlier example each is 1.
                            missionListResult.getData().setUncompletedCount(additionalMissionList.size());
                            missionListResult.getData().setAvailableCount(notFinishMissionList.size());
                            missionListResult.getData().setFinishCount(completedMissionList.size());
                            CacheStore.saveMissionList(missionListResult);
                            // The cache is saved before MISSION_CHANGE is posted, so listeners
                            // read the rebuilt list.
                            EventBus.getInstance().post(new BusEvent(RequestType.MISSION_CHANGE), ModuleType.USER_SYSTEM);
                        }
                    });
        }
    }

    /**
     * 领取成就奖励
     */
    public final void getBonus(final String missionId) {
	// There is no token check here; the request is sent even with no cached token.
	final String accessToken = CacheStore.getAccessToken();
	new ApiRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "mission/award")
	        .addToken(accessToken)
	        .addParam("mission_id", missionId)
	        .addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f"))
	        .enqueue(new RequestCallback<BaseResult>() {

		    @Override
	        public final void onFailure(BaseResult baseResult) {
			ToastUtils.dismissLoading();
			EventBus.getInstance().post(new BusEvent(RequestType.GET_BONUS_FINISH, new EventMessage<>(baseResult.getCode(), baseResult)), ModuleType.USER_SYSTEM);
		    }

		    @Override
	        public final void onSuccess(BaseResult baseResult) {
			// After an award, missions and user info are both refetched, so the completed state
			// and any changed balance reach the caches.
			requestMission();
		    requestUserInfo();
		    ToastUtils.dismissLoading();
			ToastUtils.showToast(R.string.get_mission_award_success);
			EventBus.getInstance().post(new BusEvent(RequestType.GET_BONUS_FINISH, new EventMessage<>(baseResult.getCode(), baseResult)), ModuleType.USER_SYSTEM);
		    }
		});
    }

    /**
     * 请求充值记录
     */
    public final void requestRechargeRecords(final Integer offset,final Integer size) {
	// offset and size are passed straight to AccountApi. Both outcomes post an event carrying the
	// result and nothing is cached, so the page lives only in the event.
	final String accessToken = CacheStore.getAccessToken();
	if(!EmptyChecker.isEmpty(accessToken)) {
	    AccountApi.getRechargeRecords(accessToken, offset, size).enqueue(new RequestCallback<RechargeRecordListResult>() {

		@Override
		public final void onFailure(RechargeRecordListResult rechargeRecordListResult) {
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_RECHARGE_RECORDS_FAIL, new EventMessage<>(rechargeRecordListResult.getCode(), rechargeRecordListResult)), ModuleType.USER_SYSTEM);
		}

		@Override
		public final void onSuccess(RechargeRecordListResult rechargeRecordListResult) {
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_RECHARGE_RECORDS_SUCCESS, new EventMessage<>(rechargeRecordListResult.getCode(), rechargeRecordListResult)), ModuleType.USER_SYSTEM);
		}
	    });
	}
    }

    /**
     * 请求账户信息
     */
    public final void requestAccountInfo() {
	final String accessToken = CacheStore.getAccessToken();
	if(!EmptyChecker.isEmpty(accessToken)) {
	    AccountApi.getAccountInfo(accessToken).enqueue(new RequestCallback<AccountInfoResult>() {

		@Override
		public final void onFailure(AccountInfoResult accountInfoResult) {
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_ACCOUNT_INFO_FAIL, new EventMessage<>(accountInfoResult.getCode(), accountInfoResult)), ModuleType.USER_SYSTEM);
		}

		@Override
		public final void onSuccess(AccountInfoResult accountInfoResult) {
		    // The account info is cached before the success event, so listeners can read it from
		    // CacheStore.
		    CacheStore.saveAccountInfo(accountInfoResult);
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_ACCOUNT_INFO_SUCCESS, new EventMessage<>(accountInfoResult.getCode(), accountInfoResult)), ModuleType.USER_SYSTEM);
		}
	    });
	}
    }

    /**
     * 请求账户资料完整状态
     */
    public final void requestAccountStatus() {
	final String accessToken = CacheStore.getAccessToken();
	if(!EmptyChecker.isEmpty(accessToken)) {
	    new ApiRequest<AccountStatusResult>(AccountStatusResult.class, ApiUrls.getApiUrl(), "user/info_complete")
	        .addParam("access_token", accessToken)
	        .enqueue(new RequestCallback<AccountStatusResult>() {

		    // A failure leaves any previously cached account status in place and posts nothing.
		    @Override
		    public final void onFailure(AccountStatusResult accountStatusResult) {
			// Do nothing
		    }

		    @Override
		    public final void onSuccess(AccountStatusResult accountStatusResult) {
			CacheStore.saveAccountStatus(accountStatusResult);
		    }
		});
	}
    }

    /**
     * 请求包裹商品
     */
    public final void requestBagGifts() {
	final String accessToken = CacheStore.getAccessToken();
	if(!EmptyChecker.isEmpty(accessToken)) {
	    new ApiRequest<BagGiftResult>(BagGiftResult.class, ApiUrls.getApiUrl(), "user/bag_info")
	        .addToken(accessToken)
	        .addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f"))
	        .enqueue(new RequestCallback<BagGiftResult>() {

		    @Override
		    public final void onFailure(BagGiftResult bagGiftResult) {
			// Do nothing
		    }

		    // Only a success updates the cached bag gifts; a failure is ignored.
		    @Override
		    public final void onSuccess(BagGiftResult bagGiftResult) {
			CacheStore.saveBagGifts(bagGiftResult);
		    }
		});
	}
    }

    /**
     * 请求关注的明星列表
     */
    public final void requestFavoriteStars() {
	final String accessToken = CacheStore.getAccessToken();

	// With no token, a sticky failure event is posted instead of a request.
	if(!EmptyChecker.isEmpty(accessToken)){
	    // Throttle: with the last change at t, a call at t+10000 gives 10000, which is not greater
	    // than 30000, so no fetch happens and a sticky success is posted. A call at t+30001
	    // fetches. Exactly 30000 also skips.
	    if (System.currentTimeMillis() - lastFavoriteRefreshTime > 30000) {
		new ApiRequest<FavStarListResult>(FavStarListResult.class, ApiUrls.getApiUrl(), "user/following_list")
		.addToken(accessToken)
		.addParams(AppConfig.ChannelInfo.getChannelParams())
		.addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f"))
		.enqueue(new RequestCallback<FavStarListResult>() {

		    @Override
		    public final void onFailure(FavStarListResult favStarListResult) {
			// On failure, the freeze time is handed to ResultCache with the code, and FavStarCache
			// is emptied, so a stale list is not shown.
			ResultCache.handleFreezeTime(favStarListResult.getCode(), favStarListResult.getFreezeTime());
		       FavStarCache.getInstance(BaseApplication.getContext()).clear();
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_FAV_STAR_LIST_FAIL), ModuleType.USER_SYSTEM);
		    }

		    @Override
		    public final void onSuccess(FavStarListResult favStarListResult) {
			if (favStarListResult != null) {
                // A non-null result is handed to FavStarListCallback with the application context,
                // which does the rest of the success handling.
                new FavStarListCallback(UserModule.this, favStarListResult, BaseApplication.getContext()).execute();
		    }

		    }

		});
	    } else {
		// Inside the 30 s window, a sticky success is reported without new data. Listeners then
		// read the list edited by the last add or remove.
		EventBus.getInstance().postSticky(new BusEvent(RequestType.REQUEST_FAV_STAR_LIST_SUCCESS), ModuleType.USER_SYSTEM);
	    }
	} else {
	    EventBus.getInstance().postSticky(new BusEvent(RequestType.REQUEST_FAV_STAR_LIST_FAIL), ModuleType.USER_SYSTEM);
	}

    }

    /**
     * 请求守护的明星列表
     */
    public final void getMyGuardStarList() {
    // Requires a valid session, not just a non-empty token as in most requests here.
    if(!LoginUtils.isSessionValid()) {
        return;
    }
	final String accessToken = CacheStore.getAccessToken();
	new ApiRequest<MyGuardStarListResult>(MyGuardStarListResult.class, ApiUrls.getApiUrl(), "user/guard_rooms")
	        .addParam("access_token", accessToken)
	        .enqueue(new RequestCallback<MyGuardStarListResult>() {

		    @Override
		    public final void onFailure(MyGuardStarListResult myGuardStarListResult) {
			// Both outcomes post the same FINISH event with the result code. Only a success caches
			// the list.
			EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_MY_GUARD_STAR_LIST_FINISH, new EventMessage<>(myGuardStarListResult.getCode(), myGuardStarListResult)), ModuleType.USER_SYSTEM);
		    }

		    @Override
		    public final void onSuccess(MyGuardStarListResult myGuardStarListResult) {
			CacheStore.saveMyGuardStarList(myGuardStarListResult);
			EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_MY_GUARD_STAR_LIST_FINISH, new EventMessage<>(myGuardStarListResult.getCode(), myGuardStarListResult)), ModuleType.USER_SYSTEM);
		    }
		});
    }

    /**
     * 请求我的家族信息
     */
    public final void requestMyFamily() {
    // Uses isLoggedIn rather than isSessionValid, and then assumes cached user info with data
    // exists.
    if(!LoginUtils.isLoggedIn()) {
        return;
    }
	Family family = CacheStore.getUserInfo().getData().getFamily();
	 if(family != null) {
	     long familyId = family.getFamilyId();
        // Asks for page 1 with size 1 for the family's id. The handler below works only on the
        // leader fields of the result.
        new ApiRequest<FamilyInfoResult>(FamilyInfoResult.class, ApiUrls.getApiUrl(), "public/family_info_client")
                .addId(familyId)
                .addParam("page", 1)
                .addParam("size", 1)
                .enqueue(new RequestCallback<FamilyInfoResult>() {

                    @Override
                    public final void onFailure(FamilyInfoResult familyInfoResult) {
                    }

                    @Override
                    public final void onSuccess(FamilyInfoResult familyInfoResult) {
                        if (familyInfoResult != null && familyInfoResult.getData() != null) {
    			    if(familyInfoResult.getData().getBigLeader() != null) {
    				FamilyMemberData bigLeader = familyInfoResult.getData().getBigLeader();
    				// Leaders are tagged in the shared result before caching: the big leader gets
    				// 1 and each entry in leaders gets 2.
    				bigLeader.setLeaderTag(1);
    			    }
    			    if(familyInfoResult.getData().getLeaders() != null) {
    				List<FamilyMemberData> smallLeaders = familyInfoResult.getData().getLeaders();
    				for (int i = 0; i < smallLeaders.size(); i++) {
    				    FamilyMemberData smallLeader = smallLeaders.get(i);
    				    smallLeader.setLeaderTag(2);
    				}
    			    }
    			    // Family info is cached and MY_FAMILY_CHANGE is posted before the cost
    			    // request. Cost info arrives separately through FamilyCostCallback.
    			    CacheStore.saveFamilyInfo(familyInfoResult);
    			    EventBus.getInstance().post(new BusEvent(RequestType.MY_FAMILY_CHANGE), ModuleType.USER_SYSTEM);
    			    // Cost info is fetched only with a valid session, even though family info
    			    // itself needs only the logged-in check.
    			    if(LoginUtils.isSessionValid()) {
    				final String accessToken = CacheStore.getAccessToken();
    				new ApiRequest<FamilyCostInfoResult>(FamilyCostInfoResult.class, ApiUrls.getApiUrl(), "user/family_cost_info")
    			        .addParam("access_token", accessToken)
    			        .addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f"))
    			        .enqueue(new FamilyCostCallback(UserModule.this));
    			    }
    			}
    		    }
                });
        }else {
	    // A user with no family has the MY_FAMILY cache cleared, so an earlier family is not
	    // shown.
	    CacheStore.clearCache(CacheKey.MY_FAMILY);
	}
    }

    /**
     * Sends a friend application to friendId with comment as the message. Only the outcome toasts
     * are shown; no event is posted.
     */
    public final void requestAddFriend(Long friendId, String comment) {
	final String accessToken = CacheStore.getAccessToken();
	if(!EmptyChecker.isEmpty(accessToken)) {
	    new ApiRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "friend/apply")
	    .addParam("access_token", accessToken)
	    .addParam("id1", friendId)
	    .addParam("content", comment)
	    .enqueue(new RequestCallback<BaseResult>() {

		@Override
		public final void onFailure(BaseResult result) {
		    // The listed codes are checked in order, each with its own toast. Any other code goes
		    // to ResultCache.checkResultCode, and the generic failure toast shows only when that
		    // returns false.
		    if(result.getCode() == 30602) {
			ToastUtils.showToast(R.string.already_be_friends);
		    }
		    else if(result.getCode() == 30601) {
			ToastUtils.showToast(R.string.only_normal_friend_can_be_add); //只有正常好友方可被添加

		    }
		    else if(result.getCode() == 30609) {
			ToastUtils.showToast(R.string.nobody_can_add_friend);
		    }
		    else if(result.getCode() == 30413) {
			ToastUtils.showToast(R.string.add_friend_for_not_permission); //普通用户无权添加好友
		    }
		    else if(!ResultCache.checkResultCode(result.getCode())) {
			ToastUtils.showToast(R.string.fail_to_add_friend);
		    }
		}

		@Override
		public final void onSuccess(BaseResult baseResult) {
		    ToastUtils.showToast(R.string.success_to_add_friend_wait_to_check);
		}
	    });
	}
    }

    public final void requestFriendList() {
        // Requires a valid session; FriendListCallback handles both outcomes.
        if(!LoginUtils.isSessionValid()) {
            return;
        }
	final String accessToken = CacheStore.getAccessToken();
	new ApiRequest<FriendListResult>(FriendListResult.class, ApiUrls.getApiUrl(), "friend/list")
	        .addParam("access_token", accessToken)
	        .enqueue(new FriendListCallback(UserModule.this));
    }

    /**
     * 请求Sign/check
     */
    public final void requestSignCheck() {
	final String accessToken = CacheStore.getAccessToken();

	if(!EmptyChecker.isEmpty(accessToken)){
	    new ApiRequest<SignGiftResult>(SignGiftResult.class, ApiUrls.getApiUrl(), "sign/check")
	    .addParam("access_token", accessToken)
	    .enqueue(new RequestCallback<SignGiftResult>() {

		@Override
		public final void onFailure(SignGiftResult signGiftResult) {
		    EventMessage<SignGiftResult> eventMessage = new EventMessage<>(signGiftResult.getCode(), signGiftResult);
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_SIGN_CHECK_FINISH, eventMessage), ModuleType.USER_SYSTEM);
		}

		@Override
		public final void onSuccess(SignGiftResult signGiftResult) {
		    // The cached sign record is bumped locally before reloading: a count of 3 becomes 4
		    // and today is marked signed. With no cached record this step is skipped.
		    SignRecordResult signRecordResult = CacheStore.getSignRecord();
		    if(signRecordResult != null) {
			int currentSigns = signRecordResult.getData().getSignedDaysCount();
			signRecordResult.getData().setSignedDaysCount(currentSigns+1);
			signRecordResult.getData().setTodaySign(true);
			CacheStore.saveSignRecord(signRecordResult);
		    }
		    EventMessage<SignGiftResult> eventMessage = new EventMessage<>(signGiftResult.getCode(), signGiftResult);
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_SIGN_CHECK_FINISH, eventMessage), ModuleType.USER_SYSTEM);
		    // Asks for a user-info refresh through the bus, posted with no module type, and then
		    // reloads the sign record with delayed set to true.
		    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO));
		    requestSignRecord(true);

		}
	    });
	}
    }

    /**
     * 请求Sign/record
     */
    public final void requestSignRecord(Boolean delayed) {
	final String accessToken = CacheStore.getAccessToken();
	if(!EmptyChecker.isEmpty(accessToken)) {
	    // The delayed flag is not used here; it is passed to SignRecordCallback, which handles the
	    // response.
	    new ApiRequest<SignRecordResult>(SignRecordResult.class, ApiUrls.getApiUrl(), "sign/record")
	        .addParam("access_token", accessToken)
	        .enqueue(new SignRecordCallback(UserModule.this, delayed));
	}
    }


    /**
     * 请求SIGN/CHEST
     */
    public final void requestSignChest() {
	final String accessToken = CacheStore.getAccessToken();
	if(!EmptyChecker.isEmpty(accessToken)) {
	    // Uses the same SignGiftResult type as sign/check, with the response handled by
	    // SignChestCallback.
	    new ApiRequest<SignGiftResult>(SignGiftResult.class,ApiUrls.getApiUrl(),"sign/chest")
	    .addParam("access_token", accessToken)
	    .enqueue(new SignChestCallback(UserModule.this));
	}
    }

    /**
     * 获取我管理的明星列表
     */
    public final void requestMyManageStarList() {
	final String accessToken = CacheStore.getAccessToken();
	if(!EmptyChecker.isEmpty(accessToken)) {
	    new ApiRequest<ManageStarResult>(ManageStarResult.class, ApiUrls.getApiUrl(), "user/managed_rooms")
        .addParam("access_token", accessToken)
        .enqueue(new RequestCallback<ManageStarResult>() {

	    @Override
	    public final void onFailure(ManageStarResult manageStarResult) {
		EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_MY_MANAGE_STAR_LIST_FAIL), ModuleType.USER_SYSTEM);
	    }

	    @Override
	    public final void onSuccess(ManageStarResult manageStarResult) {
		// The list is cached before the success event, so listeners can read it from CacheStore.
		CacheStore.saveManageStarList(manageStarResult);
		EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_MY_MANAGE_STAR_LIST_SUCCESS), ModuleType.USER_SYSTEM);
	    }
	    });
	}
    }

    /**
     * 设置当前靓号
     */
    public final void requestSetCuteNum(final Long xyId) {
	final String accessToken = CacheStore.getAccessToken();
	if (!EmptyChecker.isEmpty(accessToken)) {
	    // Sends xyId as id1. A success refetches user info so the newly set number reaches the
	    // cached profile.
	    new ApiRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "shop/set_curr_mmno")
	                        .addParam("access_token", accessToken)
	                        .addParam("id1", xyId)
	                        .enqueue(new RequestCallback<BaseResult>() {

		                        @Override
		                        public final void onFailure(BaseResult baseResult) {
			                    ToastUtils.showToast("设置靓号失败，请重试！");
		                        }

		                        @Override
		                        public final void onSuccess(BaseResult baseResult) {
			                    ToastUtils.showToast("设置新靓号成功！");
			                    requestUserInfo();
		                        }
	                        });
	}
    }
    
    /**
     * 手机号注册
     */
    public final void phoneRegister(final Context context, final String username, final String smsCode, final String pwd) {
	// Goes to the auth URL and needs no token; the result supplies the first token for the new
	// account.
	new ApiRequest<AccessTokenResult>(AccessTokenResult.class, ApiUrls.getAuthUrl(), "register/mobile")
	.addParam("mobile", username)
	.addParam("sms_code", smsCode)
	.addParam("pwd", pwd)
	.enqueue(new RequestCallback<AccessTokenResult>() {

	    @Override
	    public final void onFailure(AccessTokenResult accessTokenResult) {
		ToastUtils.dismissLoading();
		// Loading is dismissed first. The register-failure toast shows only when
		// ResultCache.checkResultCode does not handle the code itself.
		if (!ResultCache.checkResultCode(accessTokenResult.getCode())) {
		    ToastUtils.showToast(R.string.register_fail);
		}
		EventBus.getInstance().post(new BusEvent(RequestType.REGISTER_FINISHED, new EventMessage<>(accessTokenResult.getCode())), ModuleType.USER_SYSTEM);
	    }

	    @Override
	    public final void onSuccess(AccessTokenResult accessTokenResult) {
		// onRegisterSuccess runs before REGISTER_FINISHED is posted, so the new token is already
		// cached when listeners react.
		onRegisterSuccess(context, username, pwd, accessTokenResult);
		EventBus.getInstance().post(new BusEvent(RequestType.REGISTER_FINISHED, new EventMessage<>(accessTokenResult.getCode())), ModuleType.USER_SYSTEM);
	    }
	});
    }
    
    /**
     * 注册
     */
    public final void register(final Context context, final String username,final String pwd,final String authCode,final String authKey) {
	// Username registration sends the auth key and code with the password. The callbacks match
	// phoneRegister's.
	new ApiRequest<AccessTokenResult>(AccessTokenResult.class, ApiUrls.getAuthUrl(), "register/uname")
	.addParam("username", username)
	.addParam("auth_key", authKey)
	.addParam("auth_code", authCode)
	.addParam("pwd", pwd)
	.enqueue(new RequestCallback<AccessTokenResult>() {

	 @Override
	    public final void onFailure(AccessTokenResult accessTokenResult) {
		ToastUtils.dismissLoading();
		if (!ResultCache.checkResultCode(accessTokenResult.getCode())) {
		    ToastUtils.showToast(R.string.register_fail);
		}
		EventBus.getInstance().post(new BusEvent(RequestType.REGISTER_FINISHED, new EventMessage<>(accessTokenResult.getCode())), ModuleType.USER_SYSTEM);
	    }

	    @Override
	    public final void onSuccess(AccessTokenResult accessTokenResult) {
	        onRegisterSuccess(context, username, pwd, accessTokenResult);
	        EventBus.getInstance().post(new BusEvent(RequestType.REGISTER_FINISHED, new EventMessage<>(accessTokenResult.getCode())), ModuleType.USER_SYSTEM);
	    }
	});
    }

    /**
     * 登录
     */
    public final void login(String username,String pwd,String authKey,String authCode) {
	// Password login with auth key and code. The request is only built here; bindLoginCallback
	// enqueues it.
	ApiRequest<AccessTokenResult> login=new ApiRequest<AccessTokenResult>(AccessTokenResult.class, ApiUrls.getAuthUrl(), "login")
	.addParam("login_name", username)
	.addParam("pwd", pwd)
	.addParam("auth_key", authKey)
	.addParam("auth_code", authCode);
	bindLoginCallback(login, username, pwd, LoginSource.OFFICIAL);
    }

    /**
     * 登录
     */
    public final void login(String username,String pwd) {
	// Password-only login; loginByCache also uses it as its fallback with the decrypted stored
	// password.
	ApiRequest<AccessTokenResult> login= new ApiRequest<AccessTokenResult>(AccessTokenResult.class, ApiUrls.getAuthUrl(), "login")
	.addParam("login_name", username)
	.addParam("pwd", pwd);
	bindLoginCallback(login, username, pwd, LoginSource.OFFICIAL);
    }

    /**
     * 登录回调----仅限内部使用
     * @param call;
     * @param username;
     * @param pwd;
     * @param fromType;
     */
    private void bindLoginCallback(ApiCall<AccessTokenResult> call,final String username,final String pwd,final LoginSource fromType) {
	// Username and password travel into LoginCallback, which needs them to save the account after
	// a successful login.
	call.enqueue(new LoginCallback(UserModule.this ,username, pwd, fromType));
    }

    /**
     * 注册成功之后的处理--不可重写
     */
    private void onRegisterSuccess(final Context context, final String username, final String pwd, AccessTokenResult accessTokenResult) {
	// Assumes the result has data with a token. The token is cached before anything else reads it.
	String accessToken = accessTokenResult.getData().getAccessToken();
	CacheStore.setAccessToken(accessToken);
	ToastUtils.dismissLoading();
	/* 设置新用户发言数统计的起始计时时间 */
	MobclickAgent.onEvent(context, AppEvent.KEY_NEW_REGEDIT_SPEAK_COUNT_ACTION.getLabel(), AppEvent.KEY_NEW_REGEDIT_COUNT.getLabel());
	// The first-registration time is stored under a preference key built from first_regedit_time
	// plus the token, so each token gets its own start time.
	PreferenceUtils.getEditor().putLong("first_regedit_time" + CacheStore.getAccessToken(), System.currentTimeMillis()).apply();
	AccountApi.getUserInfo(accessToken).enqueue(new RequestCallback<UserInfoResult>() {

	    // A failed profile fetch after registration is ignored; the token stays cached.
	    @Override
        public final void onFailure(UserInfoResult userInfoResult) {
	    }

	    @Override
        public final void onSuccess(UserInfoResult userInfoResult) {
		List<LoginInfo> loginInfoList = CacheStore.getLoginInfoList();
		if(loginInfoList == null) {
		    loginInfoList = new ArrayList<>();
		}
		// Upsert into the saved account list: an existing entry with the same user id is updated,
		// otherwise a new one is inserted at the front.
		LoginInfo loginInfo = LoginUtils.findLoginInfo(loginInfoList, userInfoResult.getData().getId());
		if(loginInfo == null) {
		    loginInfo = new LoginInfo(userInfoResult);
		    loginInfoList.add(0, loginInfo);
		}
		loginInfo.setAccessToken(accessToken);
		loginInfo.setUserName(username);
		// The password is stored encrypted with CryptoUtils.Codec; loginByCache decrypts it for
		// its fallback login.
		loginInfo.setEncryptPassword(CryptoUtils.Codec.encrypt(pwd));
		loginInfo.setUserInfoResult(userInfoResult);
		CacheStore.saveLoginInfoList(loginInfoList);
		// This path ends in requestUserInfo rather than onLoginSuccess, so the login fan-out does
		// not run after registration.
		requestUserInfo();
	    }
	});
    }

    /**
     * 处理登录成功后的逻辑----不可重写
     */
    private void onLoginSuccess(final UserInfoResult userInfoResult,final LoginSource fromType) {
	// When a different user is already logged in, that user is cleared. The token is read before
	// clearing and written back afterwards, so the incoming session keeps the token its caller
	// just cached.
	if(LoginUtils.isLoggedIn() && LoginUtils.getCurrentUserId() != userInfoResult.getData().getId()) {
	    String accessToken = CacheStore.getAccessToken();
	    LoginUtils.clearCurrentUser();
	    if(!EmptyChecker.isEmpty(accessToken)) {
		CacheStore.setAccessToken(accessToken);
	    }
	}
	CrashReport.setUserId(userInfoResult.getData().getId() +":"+ userInfoResult.getData().getNickName());
	String pushClientId = PreferenceUtils.getString("push_client_id", null);

	// The push client id is bound to this device only when one is stored and the session is valid.
	// enqueue(null) sends it with no callback, so its outcome is not observed.
	if (!EmptyChecker.isEmpty(pushClientId) && LoginUtils.isSessionValid()) {
	    final String accessToken = CacheStore.getAccessToken();
	    new ApiRequest<BaseResult>(BaseResult.class, ApiUrls.getApiUrl(), "push/mobile_bind")
	            .addToken(accessToken)
	            .addParam("cid", pushClientId)
                .addParam("device_id", AppConfig.ChannelInfo.getDeviceId())
	            .addParam("mac", AppConfig.ChannelInfo.getMacAddress()).enqueue(null);
	}

	// The new user info is saved between beginSwitch and endSwitch of UserSessionUtils.
	UserSessionUtils.beginSwitch();
	CacheStore.saveUserInfo(userInfoResult);
	UserSessionUtils.endSwitch();
	// This comes after the save on purpose: requestMyFamily reads the family from the cached user
	// info, and several of these requests check the session.
	getMyGuardStarList();
	requestAccountStatus();
	requestAccountInfo();
	requestBagGifts();
	requestFavoriteStars();
	requestMission();
	requestMyFamily();
	requestFriendList();
	requestSignRecord(true);
	// The day-login check runs for this user id, so at most one daily call per day is recorded per
	// user.
	doDayLogin(userInfoResult.getData().getId());
	ToastUtils.dismissLoading();
	// LOGIN_FINISHED carries the user info result and its code. REQUEST_USER_INFO_SUCCESS and a
	// family room-list request follow.
	EventBus.getInstance().post(new BusEvent(RequestType.LOGIN_FINISHED,
	        new EventMessage<>(userInfoResult.getCode(), userInfoResult)), ModuleType.USER_SYSTEM);
	EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO_SUCCESS), ModuleType.USER_SYSTEM);
	EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_MY_FAV_FAMILY_ROOM_LIST));
	String accessToken = CacheStore.getAccessToken();
	if (!EmptyChecker.isEmpty(accessToken)) {
	    // The IM socket connect request is posted only when a token is cached, and it carries that
	    // token.
	    EventBus.getInstance().post(new BusEvent(RequestType.CONNECT_IM_SOCKET, accessToken));
	}
	reportLoginStatus(true, fromType);
    }

    /**
     * 每日登录
     * @param userId;
     */
    public final void doDayLogin(Long userId) {
	// The cached map holds, per user id, the day-start milliseconds of the last daily login sent.
	Map<Long, Long> dayLoginInfo = CacheStore.getDayLoginMap();
	if (dayLoginInfo == null) {
	    dayLoginInfo = new HashMap<>();
	}
	long lastLoginTime = ObjectConverter.convert(dayLoginInfo.get(userId), Long.class);
	// Today's day start from DateUtils.
	long currentTime = DateUtils.getDayStart(System.currentTimeMillis()).getTime();
	// Example: a stored value equal to yesterday's day start is lower than today's, so the call is
	// sent. A second call on the same day finds the two equal and does nothing.
	if (lastLoginTime < currentTime) {
	    String token = CacheStore.getAccessToken();
	    if(!EmptyChecker.isEmpty(token)){
		// The date is recorded right after enqueueing, whatever the server answers, since no
		// callback is given. Without a token nothing is sent or recorded.
		ApiClient.dailyLogin(token).enqueue(null);
		dayLoginInfo.put(userId, currentTime);
		CacheStore.setDayLoginMap(dayLoginInfo);
	    }
	}
    }

    /**
     * 第三方合作平台登录
     */
    public final void loginByThirdEntry(String token, String ts,String sign) {
	Logger2.debug(TAG, "开始第三合作方登陆:");
	Logger2.debug(TAG, "thirdEntryUserId:" + token);
	Logger2.debug(TAG, "thirdEntryToken:***");
	Logger2.debug(TAG, "sign:***");
	// Only the juwan_lianyun channel runs this partner login; on any other channel the call does
	// nothing after logging.
	if(AppConfig.channel.equals("juwan_lianyun")) {
	    API.login(token, ts, sign, new ThirdPartyTokenCallback(UserModule.this));
	}
    }

    /**
     * 第三方合作平台登录（带金币）
     */
    public final void loginByThirdEntryWithGold(String userId, String nickname, String avatar,String gold, String sign) {
	Logger2.debug(TAG, "开始第三合作方登陆:");
	Logger2.debug(TAG, "thirdEntryUserId:" + userId);
	Logger2.debug(TAG, "thirdEntryNickname:" + nickname);
	Logger2.debug(TAG, "thirdEntryAvatar:" + avatar);
	Logger2.debug(TAG, "thirdEntryGold:" + gold);
	Logger2.debug(TAG, "thirdEntrySign:***");
	// This entry uses the fully qualified partner API, not the imported one, and hands the result
	// to ThirdPartyLoginCallback. Only the sign is masked in the logs.
	com.welnotix.android.third_entry.solnevio.API.login(userId, nickname, avatar,gold,sign,new ThirdPartyLoginCallback(UserModule.this));
    }

    /**
     * 通过accessToken登录--APP启动时请求
     */
    public final void loginWhenAppStart(final String accessToken) {
	// Validates a stored token by fetching user info with it. Failure goes through
	// handleLoginFailure with the OFFICIAL source.
	AccountApi.getUserInfo(accessToken).enqueue(new RequestCallback<UserInfoResult>() {

	 @Override
	    public final void onFailure(UserInfoResult userInfoResult) {
		handleLoginFailure(userInfoResult, LoginSource.OFFICIAL);
	    }

	    @Override
	    public final void onSuccess(UserInfoResult userInfoResult) {
		// Upserts the account entry by user id, updating only the token and user info; any saved
		// username and password are kept.
		List<LoginInfo> loginInfoList = CacheStore.getLoginInfoList();
		if(loginInfoList == null) {
		    loginInfoList = new ArrayList<>();
		}
		LoginInfo loginInfo = LoginUtils.findLoginInfo(loginInfoList, userInfoResult.getData().getId());
		if(loginInfo == null) {
		    loginInfo = new LoginInfo(userInfoResult);
		    loginInfoList.add(0, loginInfo);
		}
		loginInfo.setAccessToken(accessToken);
		loginInfo.setUserInfoResult(userInfoResult);
		CacheStore.saveLoginInfoList(loginInfoList);
		// The token is cached before onLoginSuccess, so its session checks and the requests it
		// starts use it.
		CacheStore.setAccessToken(accessToken);
		userInfoResult.setAccessToken(accessToken);
		onLoginSuccess(userInfoResult, LoginSource.OFFICIAL);
	    }

	});
    }

    /**
     * 通过缓存的登录信息登录，失败时用UserName+pwd重新登录
     * @param loginInfo
     */
    public final void loginByCache(final LoginInfo loginInfo) {
	Logger2.debug(TAG, "loginByCache");
	AccountApi.getUserInfo(loginInfo.getAccessToken()).enqueue(new RequestCallback<UserInfoResult>() {

	    @Override
        public final void onFailure(UserInfoResult userInfoResult) {
		// If the cached token fails, the call falls back to a password login when both the
		// username and the encrypted password are stored; otherwise it reports failure.
		if(!EmptyChecker.isEmpty(loginInfo.getUserName()) && !EmptyChecker.isEmpty(loginInfo.getEncreptPassword())) {
		    login(loginInfo.getUserName(), CryptoUtils.Codec.decrypt(loginInfo.getEncreptPassword()));
		} else {
		    handleLoginFailure(userInfoResult, LoginSource.OFFICIAL);
		}
	    }

	    @Override
        public final void onSuccess(UserInfoResult userInfoResult) {
		// This line reads the loginInfo parameter, because the local loginInfo below is not yet
		// declared. Moving it after that declaration would read the list entry instead.
		String accessToken = loginInfo.getAccessToken();
		List<LoginInfo> loginInfoList = CacheStore.getLoginInfoList();
		if(loginInfoList == null) {
		    loginInfoList = new ArrayList<>();
		}
		LoginInfo loginInfo = LoginUtils.findLoginInfo(loginInfoList, userInfoResult.getData().getId());
		if(loginInfo == null) {
		    loginInfo = new LoginInfo(userInfoResult);
		    loginInfoList.add(0, loginInfo);
		}
		loginInfo.setAccessToken(accessToken);
		loginInfo.setUserInfoResult(userInfoResult);
		CacheStore.saveLoginInfoList(loginInfoList);
		CacheStore.setAccessToken(accessToken);
		userInfoResult.setAccessToken(accessToken);
		onLoginSuccess(userInfoResult, LoginSource.OFFICIAL);
	    }
	});
    }

    /**
     * 保存登录信息（含用户名和加密后的密码）后处理登录成功
     */
    final void saveLoginInfoAndLogin(UserInfoResult userInfoResult, String accessToken, String userName, String pwd, LoginSource fromType) {
	// Same upsert as the other login paths, and it also stores the username and the encrypted
	// password, so loginByCache can fall back to them later.
	List<LoginInfo> loginInfoList = CacheStore.getLoginInfoList();
	if(loginInfoList == null) {
	    loginInfoList = new ArrayList<>();
	}
	LoginInfo loginInfo = LoginUtils.findLoginInfo(loginInfoList, userInfoResult.getData().getId());
	if(loginInfo == null) {
	    loginInfo = new LoginInfo(userInfoResult);
	    loginInfoList.add(0, loginInfo);
	}
	loginInfo.setAccessToken(accessToken);
	loginInfo.setUserInfoResult(userInfoResult);
	loginInfo.setUserName(userName);
	loginInfo.setEncryptPassword(CryptoUtils.Codec.encrypt(pwd));
	CacheStore.saveLoginInfoList(loginInfoList);
	CacheStore.setAccessToken(accessToken);
	userInfoResult.setAccessToken(accessToken);
	onLoginSuccess(userInfoResult, fromType);
    }

    /**
     * 账号登录完成：保存账号（含加密密码）后处理登录成功
     */
    static void completeLoginWithAccount(UserModule module, UserInfoResult userInfoResult, String accessToken, String userName, String pwd, LoginSource fromType) {
	// Package-private static entry points let other classes in this package reach the success
	// paths, including private onLoginSuccess, through a module instance.
	module.saveLoginInfoAndLogin(userInfoResult, accessToken, userName, pwd, fromType);
    }

    /**
     * 只有token的登录完成（无账号密码可保存）
     */
    static void completeLoginWithToken(UserModule module, UserInfoResult userInfoResult, String accessToken, LoginSource fromType) {
	// Attaches the token to the result only. No account entry is saved and CacheStore's token is
	// not set here.
	userInfoResult.setAccessToken(accessToken);
	module.onLoginSuccess(userInfoResult, fromType);
    }

    /**
     * 第三方登录取得用户信息后处理登录成功
     */
    static void handleLoginSuccess(UserModule module, UserInfoResult userInfoResult, LoginSource fromType) {
	module.onLoginSuccess(userInfoResult, fromType);
    }

    /**
     * 登录失败：LOGIN_FINISHED带失败码
     */
    static void handleLoginFailure(BaseResult result, LoginSource fromType) {
	// LOGIN_FINISHED is posted with the failure code and the result, and the failed login is
	// reported to analytics.
	ToastUtils.dismissLoading();
	EventBus.getInstance().post(new BusEvent(RequestType.LOGIN_FINISHED,
	        new EventMessage<>(result.getCode(), result)), ModuleType.USER_SYSTEM);
	reportLoginStatus(false, fromType);
	// Only the access-token-expired code logs the user out; other failures leave the current
	// session in place.
	if (result.getCode() == ResultCode.ACCESS_TOKEN_EXPIRED.getCode()) {
	    LoginUtils.logout();
	}
    }

    /**
     * 上报登录注册渠道和登录注册是否success标识
     */
    private static void reportLoginStatus(final boolean isSuccess, final LoginSource fromType) {
	// Builds one analytics event with two fields: success or fail, and the login source label.
	HashMap<String, String> params = new HashMap<String, String>();
	params.put(LoginSource.KEY_ORIGIN_LOGIN_STATUS.getLabel(), isSuccess ? AppEvent.OPERATION_SUCCESS.getLabel() : AppEvent.OPERATION_FAIL.getLabel());
	params.put(LoginSource.KEY_USER_FROM_TYPE.getLabel(), fromType.getLabel());
	MobclickAgent.onEvent(BaseApplication.getContext(), LoginSource.KEY_USER_LOGIN_REGEDIST_STATUS.getLabel(), params);
    }

}
