/*
 * Each public method reads the access token from CacheStore, builds a GiftApi call or an
 * ApiRequest against ApiUrls.getBaseUrl(), and enqueues it. The callbacks later cache the result
 * and post a DataEventType, or post BusEvent requests for star info, missions, bag gifts or user
 * info. Most gift-sending methods share one success path: loadMissionIfNeeded, a star info
 * request, SEND_GIFT_COMPLETED carrying the caller's ImageView, then fetchUserInfo with every flag
 * on. fetchUserInfo caches the new user record, hands old and new records to FinanceUtils, and
 * reports a daily login once per user per day, tracked in preferences. A static AuthClient passes
 * successful authorizations to saveAccessToken, which caches the token and calls refreshUser.
 */
package com.welnotix.android.gift;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.cloudapi.AccountApi;
import com.welnotix.android.cloudapi.ApiClient;
import com.welnotix.android.cloudapi.GiftApi;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.MissionListResult;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.RuntimeSettings;
import com.welnotix.android.framework.base.ActivityStateChecker;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.utils.FinanceUtils;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.framework.utils.UiRefresher;
import com.welnotix.android.sdk.core.usersystem.AuthClient;
import com.welnotix.android.sdk.core.usersystem.UserResult;
import com.welnotix.android.sdk.core.usersystem.auth.AuthCallback;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.AppConfig;
import com.welnotix.android.sdk.lib.util.CryptoUtils;
import com.welnotix.android.sdk.lib.util.EmptyChecker;
import com.welnotix.android.sdk.lib.util.Logger2;

import java.util.Map;

/**
 * Static entry points for gift, red packet, bell and fortune requests. Results are not returned:
 * they go into CacheStore and out through DataEventBus or EventBus. Most spending calls end by
 * refreshing user info.
 */
public final class GiftRequests {

    /**
     * Set to false by authCallback after a null or unsuccessful result; the success branch returns
     * before reaching that line and leaves it as it was.
     */
    private static boolean isAuthorizing;

    /**
     * 获取礼物列表
     */
    public static void loadGiftList() {
        // The list is saved before the notify event is posted, so a listener that reads CacheStore
        // on ISSUE_GIFT_LIST_DIALOG_NOTIFY sees the new list. Failures save nothing, so the
        // previously cached list stays.
        GiftApi.getGiftList().enqueue(new RequestCallback<GiftListResult>() {
            @Override
            public void onSuccess(GiftListResult giftListResultResponse) {
                CacheStore.saveGiftList(giftListResultResponse);
                DataEventBus.getInstance().post(DataEventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }

            @Override
            public void onFailure(GiftListResult errorResponse) {
            }
        });
    }

    /**
     * 加载红包信息
     */
    public static void loadRedPacketInfo(final long starId) {
        // The star id is sent as room_id. The qd parameter is the "f" entry of the channel params,
        // as in each ApiRequest built in this class.
        new ApiRequest<>(
                RedPacketGiftInfoResult.class,
                ApiUrls.getBaseUrl(),
                "activity/room_packet").addParam("room_id", starId).addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f")).enqueue(new RequestCallback<RedPacketGiftInfoResult>() {
            @Override
            public void onSuccess(RedPacketGiftInfoResult redPacketGiftInfoResult) {
                // Only a response with data is posted; a null-data response and any failure
                // produce no event at all.
                if (redPacketGiftInfoResult.getData() != null) {
                    DataEventBus.getInstance().post(DataEventType.ISSUE_RED_PACKET_NOTIFY, redPacketGiftInfoResult);
                }
            }

            @Override
            public void onFailure(RedPacketGiftInfoResult errorResponse) {
            }
        });
    }

    /**
     * 领取红包
     * @param packetId 红包id
     */
    public static void drawRedPacket(final long starId, final long packetId) {
        final String accessToken = CacheStore.getAccessToken();
        // Only a null token is rejected here, while sendGift also rejects an empty one. With no
        // token, nothing is sent and ISSUE_GRAB_RED_PACKET is never posted.
        if (accessToken != null) {
            // String.valueOf makes this text concatenation, not numeric addition: star 12 with
            // packet 345 starts the string "12345". The device id and a fixed suffix follow, and
            // the hash of the whole string is sent as s. packetId reaches the server only through
            // this hash.
            String s = String.valueOf(starId) + packetId;
            s += AppConfig.ChannelInfo.getDeviceId();
            s += "YOUR_REDPACKET_SALT";
            s = CryptoUtils.Hasher.hash(s);

            new ApiRequest<>(
                    BaseResult.class,
                    ApiUrls.getBaseUrl(),
                    "redpacket/drawPrize").addParam("access_token", accessToken).addParam("room_id", starId).addParam("s", s).addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f")).enqueue(new RequestCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    // Success and failure post the same event with the result, so the listener has
                    // to inspect the result to tell them apart.
                    DataEventBus.getInstance().post(DataEventType.ISSUE_GRAB_RED_PACKET, baseResult);
                }

                @Override
                public void onFailure(BaseResult baseResult) {
                    DataEventBus.getInstance().post(DataEventType.ISSUE_GRAB_RED_PACKET, baseResult);
                }
            });
        }
    }

    /**
     * 发放红包
     */
    public static void sendRedPacket(final long starId, final long packetId, final int count, final Context context, final ImageView ivSendGift) {
        // With a null token the method returns without any request, toast or event.
        final String accessToken = CacheStore.getAccessToken();
        if (accessToken != null) {
            new ApiRequest<>(
                    BaseResult.class,
                    ApiUrls.getBaseUrl(),
                    "redpacket/send").addParam("access_token", accessToken).addParam("room_id", starId).addParam("id", packetId).addParam("count", count).addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f")).enqueue(new RequestCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    // Shared success path: the star info is requested for RoomState's current
                    // star, not for the starId argument, and the caller's ImageView travels as the
                    // payload of SEND_GIFT_COMPLETED.
                    loadMissionIfNeeded("send_gift");
                    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_STAR_INFO, RoomState.getStarId()));
                    DataEventBus.getInstance().post(DataEventType.SEND_GIFT_COMPLETED, ivSendGift);
                    // All three flags on: the balance update runs against the previous record, and
                    // bag gifts and missions are requested again after the spend.
                    fetchUserInfo(context, true, true, true);
                }

                @Override
                public void onFailure(BaseResult baseResult) {
                    // There is no ResultCache.checkResultCode filter here, so every failure shows a
                    // toast.
                    if (baseResult.isUnableConnectServer()) {
                        ToastUtils.showToast(R.string.internet_error);
                    } else {
                        ToastUtils.showToast(R.string.send_gift_failure);
                    }
                    fetchUserInfo(context, true, true, true);
                }
            });
        }
    }

    /**
     * Requests the mission list when nothing is cached or the cached completed-mission map has no
     * entry for taskKey. Once the key is present, later calls post nothing. Every sending method
     * here passes "send_gift".
     */
    public static void loadMissionIfNeeded(final String taskKey) {
        MissionListResult missionListResult = CacheStore.getMissionList();
        if (missionListResult == null || missionListResult.getData().getCompletedMission().get(taskKey) == null) {
            EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_MISSION));
        }
    }

    public static void sendGift(final long starId, final long recordId, final String marquee, final long toId, final int count, final Context context, final ImageView ivSendGift) {
        final String accessToken = CacheStore.getAccessToken();
        // A null or empty token ends the call silently, with no toast and no user refresh.
        if(EmptyChecker.isEmpty(accessToken)) {
            return;
        }

        ApiRequest<BaseResult> request;
        // The two requests differ only in marquee=no, which is added when RuntimeSettings has
        // marquee turned off. Token, star id and record id travel in the URL path, not as query
        // parameters.
        if (!RuntimeSettings.isMarqueeEnabled()) {
            request = new ApiRequest<>(BaseResult.class,
                    ApiUrls.getBaseUrl(),
                    "room/send_gift").appendPath(accessToken).appendPath(starId).appendPath(recordId).addParam("count", count).addParam("user_id", toId).addParam("marquee", "no").addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f"));
        } else {
            request = new ApiRequest<>(BaseResult.class,
                    ApiUrls.getBaseUrl(),
                    "room/send_gift").appendPath(accessToken).appendPath(starId).appendPath(recordId).addParam("count", count).addParam("user_id", toId).addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f"));
        }
        request.enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                loadMissionIfNeeded("send_gift");
                EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_STAR_INFO, RoomState.getStarId()));
                DataEventBus.getInstance().post(DataEventType.SEND_GIFT_COMPLETED, ivSendGift);
                fetchUserInfo(context, true, true, true);
                EmptyChecker.isEmpty(marquee);
            }

            @Override
            public void onFailure(BaseResult baseResult) {
                // Only codes that ResultCache.checkResultCode does not handle show a toast. User info is
                // refreshed either way.
                if (!ResultCache.checkResultCode(baseResult.getCode())) {
                    if (baseResult.isUnableConnectServer()) {
                        ToastUtils.showToast(R.string.internet_error);
                    } else {
                        ToastUtils.showToast(R.string.send_gift_failure);
                    }
                }
                fetchUserInfo(context, true, true, true);
            }
        });
    }

    /**
     * 发送背包礼物
     */
    public static void sendBagGift(final long starId, final long bagId, final String marquee, final long toId, final int count, final ImageView ivSendGift) {
        // Same empty-token guard as sendGift. This method takes no Context, so it never calls
        // fetchUserInfo.
        final String accessToken = CacheStore.getAccessToken();
        if(EmptyChecker.isEmpty(accessToken)) {
            return;
        }
        new ApiRequest<>(BaseResult.class,
                ApiUrls.getBaseUrl(),
                "room/bag_gift").appendPath(accessToken).appendPath(starId).appendPath(bagId).addParam("user_id", toId).addParam("count", count).addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f")).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                loadMissionIfNeeded("send_gift");
                EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_STAR_INFO, RoomState.getStarId()));
                // User info is asked for through the bus instead, since there is no Context to
                // hand to fetchUserInfo.
                EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO));
                DataEventBus.getInstance().post(DataEventType.SEND_GIFT_COMPLETED, ivSendGift);
                // The cached bag count is lowered locally without reloading: holding 5 and sending
                // 2 leaves 3. Ids missing from the map are left alone, and the result is saved
                // back either way.
                BagGiftResult bagGiftResult = CacheStore.getBagGifts();
                if (bagGiftResult != null) {
                    Map<Long, Integer> bagMap = bagGiftResult.getData().getBagMap();
                    if (bagMap != null && bagMap.get(bagId) != null) {
                        bagMap.put(bagId, bagMap.get(bagId) - count);
                    }
                    CacheStore.saveBagGifts(bagGiftResult);
                }
                EmptyChecker.isEmpty(marquee);
            }

            @Override
            public void onFailure(BaseResult baseResult) {
                // The failure path refreshes no user info. ERROR_NEED_VIP gets its own toast, and
                // any other failure that is not a network error also reposts the gift-list notify
                // so the dialog reads the unchanged cache again.
                if (!ResultCache.checkResultCode(baseResult.getCode())) {
                    if (baseResult.isUnableConnectServer()) {
                        ToastUtils.showToast(R.string.internet_error);
                    } else {
                        if (ResultCode.ERROR_NEED_VIP.getCode() == baseResult.getCode()) {
                            ToastUtils.showToast(R.string.need_vip);
                        } else {
                            ToastUtils.showToast(R.string.send_gift_failure);
                        }
                        DataEventBus.getInstance().post(DataEventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
                    }
                }
            }
        });
    }
    /**
     * Like a post-spend refresh, but with updateFinance off, so FinanceUtils.updateBalance is
     * skipped while bag gifts and missions are still requested.
     */
    public static void refreshUser(Context context) {
        fetchUserInfo(context, false, true, true);
    }

    public static void sendFortune(final Context context, final long fortune_id, int count, final ImageView ivSendGift) {
        final String accessToken = CacheStore.getAccessToken();
        // Null-only token check, as in the red packet calls. The path carries the token and
        // fortune id but no star id.
        if (accessToken != null) {
            new ApiRequest<>(
                    BaseResult.class,
                    ApiUrls.getBaseUrl(),
                    "fortune/send_fortune").appendPath(accessToken).appendPath(fortune_id).addParam("count", count).addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f")).enqueue(new RequestCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    loadMissionIfNeeded("send_gift");
                    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_STAR_INFO, RoomState.getStarId()));
                    DataEventBus.getInstance().post(DataEventType.SEND_GIFT_COMPLETED, ivSendGift);
                    fetchUserInfo(context, true, true, true);
                }

                @Override
                public void onFailure(BaseResult baseResult) {
                    if (!ResultCache.checkResultCode(baseResult.getCode())) {
                        if (baseResult.isUnableConnectServer()) {
                            ToastUtils.showToast(R.string.internet_error);
                        } else {
                            ToastUtils.showToast(R.string.send_gift_failure);
                        }
                    }
                    // User info is refreshed on failure too, so the balance follows the server
                    // whether or not the send went through.
                    fetchUserInfo(context, true, true, true);
                }
            });
        }
    }

    public static void fetchUserInfo(final Context context, final boolean updateFinance, final boolean requestBagGifts, final boolean requestMission) {
        final String accessToken = CacheStore.getAccessToken();
        // A null or empty token returns before any request, so none of the follow-up events are
        // posted.
        if(EmptyChecker.isEmpty(accessToken)) {
            return;
        }
        // follow-ups this call path never asks for
        final boolean refreshUi = false;
        final boolean requestFavStars = false;
        final boolean requestMyFamily = false;
        AccountApi.getUserInfo(accessToken)

                .enqueue(new RequestCallback<UserInfoResult>() {
                    @Override
                    public void onFailure(UserInfoResult errorResponse) {
                        // handleFreezeTime is consulted first. Only when it returns false does a
                        // connection failure show a toast; other server errors stay silent.
                        if (!ResultCache.handleFreezeTime(errorResponse.getCode(), errorResponse.getFreezeTime())) {
                            if (errorResponse.isUnableConnectServer()) {
                                ToastUtils.showToast(R.string.internet_error);
                            }
                        }
                        if (ActivityStateChecker.getInstance().getTopActivity() instanceof LiveActivity) {
                            ActivityStateChecker.getInstance();
                        }
                    }

                    @Override
                    public void onSuccess(UserInfoResult response) {
                        // The previous record is read before the save, so updateBalance receives
                        // the state from before this response.
                        UserInfoResult userInfo = CacheStore.getUserInfo();
                        // The response is tagged with the token this request used before it
                        // replaces the cached record.
                        response.setAccessToken(accessToken);
                        CacheStore.saveUserInfo(response);
                        if (updateFinance) {
                            // On a first load there is no earlier record, so no balance update
                            // runs even with updateFinance on.
                            if (userInfo != null) {
                                FinanceUtils.updateBalance(userInfo, response);
                            }
                        }
                        if(refreshUi) {
                            UiRefresher.refresh();
                        }
                        if(requestBagGifts) {
                            EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_BAG_GIFTS));
                        }
                        if(requestFavStars) {
                            EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_FAV_STAR_LIST));
                        }
                        if (requestMission) {
                            EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_MISSION));
                        }
                        if(requestMyFamily) {
                            EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_MY_FAMILY));
                        }
                        //统计登录
                        String curDate = PreferenceUtils.getString("latest_login_request_time", "");
                        // Today's date is formatted for the context and trimmed, then compared as
                        // text with the date stored at the last report.
                        String today = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE).trim();
                        // Same day: the stored value is an underscore-joined list of ids already
                        // reported. With "17" stored, user 42 is not found, so a daily login is
                        // sent and "17_42" is stored; user 17 again matches and sends nothing.
                        if (today.equals(curDate)) {
                            String userIds = PreferenceUtils.getString("login_user_info", "");
                            String[] arr = userIds.split("_");
                            boolean flag = false;
                            for (String s : arr) {
                                if (s.equals(response.getData().getId() + "")) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                String tempToken = CacheStore.getAccessToken();
                                if (!EmptyChecker.isEmpty(tempToken)) {
                                    // The token is read again from CacheStore rather than taken
                                    // from the one captured above, and the call goes out with a
                                    // null callback.
                                    ApiClient.dailyLogin(tempToken).enqueue(null);
                                }
                                userIds += "_" + response.getData().getId();
                                PreferenceUtils.getEditor().putString("login_user_info", userIds).commit();
                            }
                        } else {
                            // A new day, or no date stored yet because the default is "", reports
                            // the login and then resets both the date and the id list to this user
                            // alone.
                            String tempToken = CacheStore.getAccessToken();
                            if (!EmptyChecker.isEmpty(tempToken)) {
                                ApiClient.dailyLogin(tempToken).enqueue(null);
                            }
                            String userIds = response.getData().getId() + "";
                            PreferenceUtils.getEditor().putString("latest_login_request_time", today).commit();
                            PreferenceUtils.getEditor().putString("login_user_info", userIds).commit();
                        }
                        if (ActivityStateChecker.getInstance().getTopActivity() instanceof LiveActivity) {
                            ActivityStateChecker.getInstance();
                        }
                        // Posted last, after the cache and login bookkeeping, and addressed to the
                        // USER_SYSTEM module.
                        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_USER_INFO_SUCCESS), ModuleType.USER_SYSTEM);
                    }
                });
    }

    /**
     * Only a successful result is acted on. It stores authorize_info as the access token
     * immediately followed by the sign key, with no separator, then calls saveAccessToken and
     * returns. A null or failed result falls through and clears isAuthorizing.
     */
    private static AuthCallback authCallback =

            new AuthCallback() {

                @Override
                public void onAuthResult(final UserResult result) {
                    Activity currentActivity = ActivityStateChecker.getInstance().getTopActivity();
                    if (result == null) {
                        if (currentActivity instanceof LiveActivity) {
                        }
                    } else if (result.isSuccess()) {
                        final String newAccessTokenResult = result.getData().getAccessToken();
                        PreferenceUtils.getEditor().putString("authorize_info", newAccessTokenResult + result.getData().getSignKey()).commit();
                        saveAccessToken(result);
                        return;
                    }
                    isAuthorizing = false;
                }

                @Override
                public void onAuthError(String errorType) {

                }

            };
    private static AuthClient authClient;

    static {
        // Static fields initialise in text order, so this block must stay below authCallback;
        // placed above it, the client would receive null.
        authClient = new AuthClient(3, authCallback);
    }

    /**
     * For auth results received elsewhere. Unlike authCallback, it writes no authorize_info and
     * leaves isAuthorizing as it is. result and its data must be non-null, or saveAccessToken
     * throws.
     */
    public static void handleAuthResult(final UserResult result) {
        saveAccessToken(result);
    }

    public static void loadRedPacketList() {
        // Posts the same dialog notify as the gift and bell list loaders, so one listener
        // refreshes after any of the three.
        GiftApi.getRedPacketList().enqueue(new RequestCallback<RedPacketListResult>() {
            @Override
            public void onSuccess(RedPacketListResult redPacketListResult) {
                CacheStore.saveRedPacketList(redPacketListResult);
                DataEventBus.getInstance().post(DataEventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }

            @Override
            public void onFailure(RedPacketListResult errorResponse) {
            }
        });
    }

    public static void sendBellGift(final long starId, final long bellId, final String marquee, final long toId, final int count, final Context context, final ImageView ivSendGift) {
        final String accessToken = CacheStore.getAccessToken();
        // Here token, room, gift and target travel as query parameters, and the recipient is named
        // to_id rather than user_id as in sendGift.
        if (!EmptyChecker.isEmpty(accessToken)) {

            new ApiRequest<>(BaseResult.class, ApiUrls.getBaseUrl(),
                    "bell/send").addParam("access_token", accessToken).addParam("room_id", starId).addParam("gift_id", bellId).addParam("to_id", toId).addParam("count", count).addParam("qd", AppConfig.ChannelInfo.getChannelParams().get("f")).enqueue(new RequestCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    loadMissionIfNeeded("send_gift");
                    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_STAR_INFO, RoomState.getStarId()));
                    DataEventBus.getInstance().post(DataEventType.SEND_GIFT_COMPLETED, ivSendGift);
                    fetchUserInfo(context, true, true, true);
                    EmptyChecker.isEmpty(marquee);
                }

                @Override
                public void onFailure(BaseResult baseResult) {
                    if (!ResultCache.checkResultCode(baseResult.getCode())) {
                        if (baseResult.isUnableConnectServer()) {
                            ToastUtils.showToast(R.string.internet_error);
                        } else {
                            ToastUtils.showToast(R.string.send_gift_failure);
                        }
                    }
                    // Failure handling matches sendFortune: filtered toast, then an unconditional
                    // user refresh.
                    fetchUserInfo(context, true, true, true);
                }
            });
        }
    }

    public static void loadBellGiftList() {
        // Failures are dropped, leaving any earlier cached bell list in place.
        GiftApi.getBellGiftList().enqueue(new RequestCallback<BellGiftListResult>() {
            @Override
            public void onSuccess(BellGiftListResult bellGiftListResult) {
                CacheStore.saveBellGiftList(bellGiftListResult);
                DataEventBus.getInstance().post(DataEventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }

            @Override
            public void onFailure(BellGiftListResult errorResponse) {
            }
        });
    }

    /**
     * Order matters: refreshUser reads the token back from CacheStore, so the token must be stored
     * before that call, or user info would be fetched with the old token or none.
     */
    private static void saveAccessToken(final UserResult result) {
        final String newAccessTokenResult = result.getData().getAccessToken();
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_SIGN_RECORD, false));
        CacheStore.setAccessToken(newAccessTokenResult);
        Logger2.debug("RequestUtils", "accessToken updated");
        refreshUser(BaseApplication.getContext());
    }
}
