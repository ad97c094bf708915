/*
 * Runs the live room's requests, each picked by request type. registerHandlers maps each
 * RequestType to a handler method of this class by the method's name. Most handlers start an
 * asynchronous API call and ignore failures. On success, a handler first checks that the room is
 * still the one the call was made for, and only then writes RoomState or posts on EventBus or
 * DataEventBus. A successful requestStarInfo updates RoomState and posts ADD_RECENTLY_VIEW_STAR,
 * which is bound here to addRecentlyViewStar. showStarWelcomeMessage builds its greeting from the
 * star result that requestStarInfo stored.
 */
package com.welnotix.android.framework.modules.room;

import android.content.Context;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.TTLResult;
import com.welnotix.android.cloudapi.result.UsersStatusResult;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.ChatSender;
import com.welnotix.android.framework.utils.CommandMapper;
import com.welnotix.android.framework.utils.FinanceUtils;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.RecentStarUtils;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EmptyChecker;
import com.welnotix.android.sdk.lib.util.JsonUtils;
import com.welnotix.android.sdk.lib.util.Logger2;
import com.welnotix.android.sdk.lib.util.AppConfig.ChannelInfo;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * 直播间模块
 *
 */
public final class LiveRoomModule extends BaseModule {

    /**
     * Marks this module as LIVE; the guard-list and room-type events below are posted to the same
     * ModuleType.
     */
    @Override
    protected final ModuleType getModuleType() {
        return ModuleType.LIVE;
    }

    @Override
    protected final void registerHandlers(Map<RequestType, Method> map) throws NoSuchMethodException {
        // Handlers are bound by their method name as a string, so renaming a handler needs the
        // matching string here; a name that cannot be resolved is the reason for the declared
        // NoSuchMethodException.
        CommandMapper.create(this, map)
                .bind(RequestType.REQUEST_STAR_INFO, "requestStarInfo")
                .bind(RequestType.ADD_RECENTLY_VIEW_STAR, "addRecentlyViewStar")
                .bind(RequestType.REQUEST_SHUT_UP, "requestShutUpTTL")
                .bind(RequestType.REQUEST_KICK, "requestKickTTL")
                .bind(RequestType.SHOW_STAR_WELCOME_MSG, "showStarWelcomeMessage")
                .bind(RequestType.REQUEST_ROOM_GUARDS, "requestRoomGuards")
                .bind(RequestType.REQUEST_ROOM_TYPE, "requestRoomType");
    }

    /**
     * 加入直播间 历史记录
     */
    public final void addRecentlyViewStar() {

        // A missing cache starts an empty result; the list from getUsers is then edited in place.
        RecentlyViewStarListResult result = CacheStore.getRecentlyViewStars();

        if (result == null) {
            result = new RecentlyViewStarListResult();
        }
        List<RecentlyViewStarListResult.User> users = result.getUsers();

        // Removing the current star first means it appears only once in the history. The break
        // leaves the for-each loop right after the removal, before its iterator would move on over
        // the changed list.
        for (RecentlyViewStarListResult.User u : users) {
            if (u.getStarId() == RoomState.getStarId()) {
                users.remove(u);
                break;
            }
        }

        // With exactly 20 entries, the last one (index 19, the oldest) is dropped. For example, 20
        // other stars become 19 here and 20 again after the insert.
        if (users.size() == 20) {
            users.remove(19);
        }

        // The entry is built wholly from RoomState, so it reflects the room fields at call time,
        // such as after requestStarInfo's update.
        RecentlyViewStarListResult.User user = new RecentlyViewStarListResult.User();
        user.setStarId(RoomState.getStarId());
        user.setRoomId(RoomState.getRoomId());
        user.setNickName(RoomState.getStarNickName());
        user.setIsLive(RoomState.isLive());
        user.setLevel(RoomState.getStarLevel());
        user.setVisitorCount(RoomState.getVisitorCount());
        user.setPicUrl(RoomState.getStarPicUrl());
        user.setCoverUrl(RoomState.getRoomCoverUrl());
        user.setFollowers(RoomState.getFollowersCount());
        // Index 0 keeps the list newest-first.
        users.add(0, user);

        result.setUsers(users);

        CacheStore.saveRecentlyViewStars(result);
    }

    /**
     * 踢出 TTL
     *
     * @param roomId 房间ID
     */
    public final void requestKickTTL(final Long roomId) {
        // Without a cached access token the request is not made at all.
        final String token = CacheStore.getAccessToken();
        if (!EmptyChecker.isEmpty(token)) {
            // The token and then the room id are appended to the path, and the channel value
            // stored under "f" is sent as qd.
            new ApiRequest<TTLResult>(TTLResult.class, ApiUrls.getBaseUrl(), "user/kick_ttl")
                    .appendPath(token).appendPath(roomId.longValue()).addParam("qd", ChannelInfo.getChannelParams().get("f")).enqueue(new RequestCallback() {
                @Override
                public final void onFailure(BaseResult result) {
                }

                @Override
                public final void onSuccess(BaseResult result) {
                    TTLResult ttlResult = (TTLResult) result;
                    // roomId unboxes for the comparison, so the room ids are compared by value. A
                    // response that arrives after the user moved to another room is ignored.
                    if (roomId == RoomState.getRoomId()) {
                        // A positive TTL means the kick is in force: the user sees a toast, the
                        // socket is disconnected through EventBus, and DataEventBus is told to
                        // leave the room. A zero or negative TTL does nothing.
                        if (ttlResult.getData().getTTL() > 0) {
                            ToastUtils.showToast(R.string.in_kick_up_mode);
                            EventBus.getInstance().post(new BusEvent(RequestType.DISCONNECT_SOCKET));
                            DataEventBus.getInstance().post(DataEventType.NOTIFY_KICK_ME_OUT_OF_ROOM);
                        }
                    }
                }
            });
        }
    }

    /**
     * 拉取直播间的守护列表
     *
     * @param roomId 房间ID
     */
    public final void requestRoomGuards(final Long roomId) {
        new ApiRequest<GuardListResult>(GuardListResult.class, ApiUrls.getBaseUrl(), "public/room_guards")
                .addParam("id1", roomId.longValue()).enqueue(new RequestCallback() {
            @Override
            public final void onFailure(BaseResult result) {
            }

            @Override
            public final void onSuccess(BaseResult result) {
                GuardListResult guardListResult = (GuardListResult) result;
                // The list is stored only if the room is unchanged. The event then carries the
                // result code together with the result itself.
                if (RoomState.getRoomId() == roomId) {
                    RoomState.setGuardListResult(guardListResult);
                    EventBus.getInstance().post(new BusEvent(
                            RequestType.REQUEST_ROOM_GUARDS_SUCCESS,
                            new EventMessage<>(guardListResult.getCode(), guardListResult)), ModuleType.LIVE);
                }
            }
        });
    }

    /**
     * 根据房间ID获取房间的类型
     *
     * @param roomId 房间ID
     */
    public final void requestRoomType(final Long roomId) {
        new ApiRequest<UsersStatusResult>(UsersStatusResult.class, ApiUrls.getBaseUrl(), "public/room_by_ids")
                .addParam("ids", roomId.longValue()).enqueue(new RequestCallback() {
            @Override
            public final void onFailure(BaseResult result) {
            }

            @Override
            public final void onSuccess(BaseResult result) {
                UsersStatusResult usersStatusResult = (UsersStatusResult) result;
                // An empty list posts nothing. The event pairs the requested roomId with its type
                // and makes no current-room check.
                if (usersStatusResult.getDataList().size() > 0) {
                    EventBus.getInstance().post(new BusEvent(
                            RequestType.REQUEST_ROOM_TYPE_SUCCESS, roomId,
                            usersStatusResult.getDataList().get(0).getRoomType()), ModuleType.LIVE);
                }
            }
        });
    }

    /**
     * 禁言TTL
     *
     * @param roomId     房间ID
     * @param showPrompt 是否需要提示信息
     */
    public final void requestShutUpTTL(final Long roomId, final Boolean showPrompt) {
        // As with the kick check, nothing is requested without a cached token.
        final String token = CacheStore.getAccessToken();
        if (!EmptyChecker.isEmpty(token)) {
            new ApiRequest<TTLResult>(TTLResult.class, ApiUrls.getBaseUrl(), "user/shutup_ttl")
                    .appendPath(token).appendPath(roomId.longValue()).addParam("qd", ChannelInfo.getChannelParams().get("f")).enqueue(new RequestCallback() {
                @Override
                public final void onFailure(BaseResult result) {
                }

                @Override
                public final void onSuccess(BaseResult result) {
                    TTLResult ttlResult = (TTLResult) result;
                    if (roomId.equals(RoomState.getRoomId())) {
                        // A positive TTL marks the user as shut up and passes the remaining TTL
                        // with the SHUT_UP event.
                        if (ttlResult.getData().getTTL() > 0) {
                            RoomState.setShutUp(true);
                            DataEventBus.getInstance().post(DataEventType.SHUT_UP, ttlResult.getData().getTTL());
                        } else {
                            // The toast and RECOVER_SHUT_UP fire only when the user was muted
                            // before and showPrompt is true. showPrompt is unboxed, so it must not
                            // be null. shutUp is cleared in either case; for example, if shutUp is
                            // false and the TTL is 0, nothing is shown.
                            if (RoomState.isShutUp() && showPrompt) {
                                ToastUtils.showToast(R.string.recover_prompt);
                                DataEventBus.getInstance().post(DataEventType.RECOVER_SHUT_UP);
                            }
                            RoomState.setShutUp(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取主播信息接口
     *
     * @param roomId 房间ID
     */
    public final void requestStarInfo(final Long roomId) {
        Logger2.debug("jdoe", "requestStarInfo==>" + roomId);
        // Captures the room at request time, so a response arriving after a room change is not
        // applied.
        final long rId = RoomState.getRoomId();
        new ApiRequest<RoomStarResult>(RoomStarResult.class, ApiUrls.getBaseUrl(), "public/room_star")
                .appendPath(roomId.longValue()).enqueue(new RequestCallback() {
            @Override
            public final void onFailure(BaseResult result) {
            }

            @Override
            public final void onSuccess(BaseResult result) {
                RoomStarResult roomStarResult = (RoomStarResult) result;
                // Two checks must pass. The star's id must equal the requested roomId, since star
                // and room ids are the same number here, as loadFromIntent also assumes. The
                // current room must still be rId.
                if (roomStarResult.getData().getUser().getId() == roomId && RoomState.getRoomId() == rId) {
                    RoomState.updateRoomStar(roomStarResult);
                    // Copies the fresh VIP type onto the current star's chat-target entry, if one
                    // exists.
                    To to = RecentStarUtils.findById(RoomState.getStarToList(), RoomState.getStarId());
                    if (to != null) {
                        to.setVipType(roomStarResult.getData().getUser().getVipType());
                    }
                    DataEventBus.getInstance().post(DataEventType.REQUEST_LIVE_STAR_INFO_SUCCESS);
                    // Posted after updateRoomStar, so the history entry picks up the new nickname,
                    // picture and level.
                    EventBus.getInstance().post(new BusEvent(RequestType.ADD_RECENTLY_VIEW_STAR));
                }
            }
        });
    }

    /**
     * 显示用户的欢迎信息
     *
     * @param activity 要显示消息的Activity界面
     */
    public final void showStarWelcomeMessage(Context activity) {
        RoomStarResult result = RoomState.getRoomStarResult();
        if (result == null) {
            return;
        }
        // Skips the greeting when the stored result belongs to a different star than the current
        // one.
        if (result.getData().getUser().getId() != RoomState.getStarId()) {
            return;
        }

        Message.ReceiveModel receiveModel = new Message.ReceiveModel();
        receiveModel.setLevel(FinanceUtils.levelOf(result.getData().getUser().getFinance()).getLevel());

        // 设置发信人
        From from = new From();
        from.setNickName(result.getData().getUser().getNickName());
        from.setId(result.getData().getUser().getId());
        from.setVipType(result.getData().getUser().getVipType());
        from.setCuteNum(result.getData().getUser().getCuteNum());
        receiveModel.setFrom(from);

        To to = new To();
        // The recipient is always shown as the localized "you". A logged-in user gets id, cute
        // number and level from the cached profile; a guest gets id 0.
        to.setNickName(activity.getString(R.string.you));
        if (LoginUtils.isLoggedIn()) {
            to.setId(CacheStore.getUserInfo().getData().getId());
            to.setCuteNum(CacheStore.getUserInfo().getData().getCuteNum());
            to.setLevel(FinanceUtils.levelOf(CacheStore.getUserInfo().getData().getFinance()).getLevel());
        } else {
            to.setId(0);
        }
        to.setPrivate(true);
        receiveModel.setTo(to);

        // 发送欢迎信息
        String mContent = result.getData().getRoom().getGreetings();
        // Everything from the first "redirectUrl" onward is cut off: "Hi redirectUrl=x" becomes
        // "Hi ". A greeting that does not contain it is kept whole.
        final int redirectUrlIndex = mContent.indexOf("redirectUrl");
        if (redirectUrlIndex >= 0) {
            mContent = mContent.substring(0, redirectUrlIndex);
        }
        receiveModel.setContent(mContent);
        receiveModel.setRoomId(result.getData().getUser().getStar().getRoomId());

        try {
            // The greeting is sent in star rooms, and in other rooms only while the family room is
            // live. Any exception from this check or from serialization is printed, and the
            // greeting is dropped.
            if (RoomState.isStarRoom() || (!RoomState.isStarRoom() && RoomState.getFamilyRoomInfo().getFamilyRoom().isLive())) {
                ChatSender.send(JsonUtils.toJson(receiveModel));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
