/*
 * Handles family-room requests for the FAMILY module. Each RequestType bound in registerHandlers
 * is routed to a public method of this class, and that method enqueues one ApiRequest and then
 * reports back through EventBus events or cache writes. The follow, unfollow and follow-status
 * calls need a logged-in user and send the cached access token with the room id as id1. A
 * successful follow or unfollow starts requestMyFavFamilyRoomList before posting its success
 * event. Room info replies are applied to the shared RoomState only when their id matches the room
 * RoomState currently holds.
 */
package com.welnotix.android.framework.modules.family;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.result.FamilyRoomInfoResult;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.cloudapi.result.FavFamilyRoomListResult;
import com.welnotix.android.cloudapi.result.FollowingResult;
import com.welnotix.android.framework.control.FavStarCache;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.utils.CommandMapper;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

import java.lang.reflect.Method;
import java.util.Map;

public class FamilyRoomModule extends BaseModule {
    /**
     * Returns FAMILY, the same ModuleType that the events below are posted with.
     */
    @Override
    protected ModuleType getModuleType() {
        return ModuleType.FAMILY;
    }

    /**
     * Each bind pairs a RequestType with a method name of this class and stores the pair in map.
     * The names must match the public methods below, and a name that matches none can surface as
     * NoSuchMethodException.
     */
    @Override
    protected void registerHandlers(Map<RequestType, Method> map) throws NoSuchMethodException {
		CommandMapper
		.create(this, map)
		.bind(RequestType.ADD_FAV_FAMILY_ROOM, "addFollow")
		.bind(RequestType.DEL_FAV_FAMILY_ROOM, "delFollow")
		.bind(RequestType.REQUEST_FAMILY_ROOM_INFO, "requestFamilyRoomInfo")
		.bind(RequestType.REQUEST_IS_FOLLOWING_FAMILY_ROOM, "isFollowingRoom")
		.bind(RequestType.REQUEST_FAMILY_ROOM_LIST, "requestFamilyRoomList")
		.bind(RequestType.REQUEST_MY_FAV_FAMILY_ROOM_LIST, "requestMyFavFamilyRoomList");
    }

    /**
     * 关注厅。
     * 
     * @param id 厅id
     */
    public void addFollow(final Long id) {
        // When no user is logged in, the method returns before building any request, so neither
        // the SUCCESS nor the FAIL event is posted for this id.
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        // id is unboxed with longValue while the request is being built, so a null id throws
        // before enqueue is reached.
        new ApiRequest<BaseResult>(BaseResult.class, ApiUrls.getBaseUrl(), "familyroom/add_following")
        .addParam("access_token", CacheStore.getAccessToken())
        .addParam("id1", id.longValue())
        .enqueue(new RequestCallback() {
            // The FAIL event carries the id, so a listener can tell which room's follow failed.
            @Override
            public void onFailure(BaseResult result) {
            	// error
				EventBus.getInstance().post(new BusEvent(RequestType.ADD_FAV_FAMILY_ROOM_FAIL, id), ModuleType.FAMILY);
            }
            @Override
            public void onSuccess(BaseResult result) {
            	// Starts a refresh of the favourite list so that CacheStore and FavStarCache pick
            	// up the new follow. That refresh is itself asynchronous, so the cache can still
            	// be stale when the SUCCESS event arrives.
            	requestMyFavFamilyRoomList();
				EventBus.getInstance().post(new BusEvent(RequestType.ADD_FAV_FAMILY_ROOM_SUCCESS, id),
						ModuleType.FAMILY);
            }
        });
    }

    /**
     * 取消关注厅。
     * 
     * @param id 厅id
     */
    public void delFollow(final Long id) {
		// Uses the same login guard as addFollow: when no user is logged in, there is no request
		// and no event.
		if (!LoginUtils.isLoggedIn()) {
			return;
		}
		// Mirrors addFollow against the del_following endpoint, sending the same access_token and
		// id1 parameters.
		new ApiRequest<BaseResult>(BaseResult.class, ApiUrls.getBaseUrl(),
				"familyroom/del_following")
				.addParam("access_token", CacheStore.getAccessToken())
				.addParam("id1", id.longValue()).enqueue(new RequestCallback() {
					@Override
					public void onFailure(BaseResult result) {
						// error
						EventBus.getInstance().post(new BusEvent(RequestType.DEL_FAV_FAMILY_ROOM_FAIL, id), ModuleType.FAMILY);
					}

					@Override
					public void onSuccess(BaseResult result) {
						// As in addFollow, the favourite list refresh is started first. Unlike
						// addFollow, success also shows a toast before the event is posted.
						requestMyFavFamilyRoomList();
						ToastUtils.showToast(R.string.unfocus_star_success);
						EventBus.getInstance().post(new BusEvent(RequestType.DEL_FAV_FAMILY_ROOM_SUCCESS, id),
								ModuleType.FAMILY);
					}
				});
    }

    /**
     * 是否关注该厅。
     * 
     * @param id 厅id
     */
    public void isFollowingRoom(final Long id) {
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        // The reply is parsed as FollowingResult, which is what makes the cast in onSuccess valid.
        new ApiRequest<FollowingResult>(FollowingResult.class, ApiUrls.getBaseUrl(), "familyroom/is_following")
       .addParam("access_token", CacheStore.getAccessToken())
       .addParam("id1", id.longValue())
       .enqueue(new RequestCallback() {
           @Override
           public void onFailure(BaseResult result) {
               // error
               EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_IS_FOLLOWING_FAMILY_ROOM_FAIL), ModuleType.FAMILY);
           }
           @Override
           public void onSuccess(BaseResult result) {
        	   FollowingResult followingResult = (FollowingResult)result;
               // The SUCCESS event carries both the room id and the boolean following flag.
               EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_IS_FOLLOWING_FAMILY_ROOM_SUCCESS, id, followingResult.isFollowing()),
            		   ModuleType.FAMILY);
           }
       });
    }

    /**
     * 请求厅信息。
     *
     * @param familyRoomId 厅id
     */
    public void requestFamilyRoomInfo(final Long familyRoomId) {
        // No login is needed here. The room id is appended as a path segment of public/family_info
        // rather than sent as a parameter.
        new ApiRequest<>(FamilyRoomInfoResult.class, ApiUrls.getBaseUrl(), "public/family_info")
                .appendPath(familyRoomId.longValue()).enqueue(new RequestCallback() {
            @Override
            public void onFailure(BaseResult result) {
                if (familyRoomId != RoomState.getFamilyRoomId()) {
                    return;
                }
            }

            @Override
            public void onSuccess(BaseResult result) {
                FamilyRoomInfoResult familyRoomInfoResult = (FamilyRoomInfoResult) result;
                // A reply whose familyRoomId differs from RoomState.getFamilyRoomId() is dropped,
                // so a late reply after a room switch does not touch RoomState. A null data body
                // is also ignored.
                if (familyRoomId != RoomState.getFamilyRoomId() || familyRoomInfoResult.getData() == null) {
                    return;
                }
                // 设置厅的信息
                RoomState.setFamilyRoomInfo(familyRoomInfoResult.getData());
                RoomState.setLive(familyRoomInfoResult.getData().getFamilyRoom().isLive());
                long starId = familyRoomInfoResult.getData().getFamilyRoom().getStarId();
                // Only a positive star id is applied. For 0 or below, RoomState's star id is left
                // as it was and no star info is requested.
                if (starId > 0) {
                    // 设置正在播放的star
                    RoomState.setStarId(starId);
                    // This is posted as a command, without a ModuleType, so the star info request is
                    // not limited to the FAMILY module.
                    EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_STAR_INFO, starId));
                }
            }
        });
    }

    /**
     * 请求厅列表。
     *
     */
    public void requestFamilyRoomList() {
        // Fetches only page 1 with size 200 in a single request, so no more than one page of rooms
        // is requested here.
        new ApiRequest<>(FamilyRoomListResult.class, ApiUrls.getBaseUrl(), "public/family_room_list").addParam(
                "size", 200).addParam("page", 1).enqueue(
                new RequestCallback() {
                    @Override
                    public void onFailure(BaseResult result) {
                        // Failure posts the same FINISH event as success, wrapping the result's
                        // code. Listeners therefore have to read that code to tell the two cases
                        // apart, and the cache is left untouched.
                        FamilyRoomListResult familyRoomListResult = (FamilyRoomListResult) result;
						EventBus.getInstance().post(
								new BusEvent(RequestType.REQUEST_FAMILY_ROOM_LIST_FINISH,
										new EventMessage<Object>(familyRoomListResult
												.getCode(), familyRoomListResult)),
								ModuleType.FAMILY);
                    }

                    @Override
                    public void onSuccess(final BaseResult result) {
                        // The cached room list is overwritten before the event is posted, so a
                        // listener that reads CacheStore on FINISH sees the new list.
                        FamilyRoomListResult familyRoomListResult = (FamilyRoomListResult) result;
                        // 更新缓存
                        CacheStore.saveFamilyRoomList(familyRoomListResult.getDataList());
                        // 发送消息
						EventBus.getInstance().post(
								new BusEvent(RequestType.REQUEST_FAMILY_ROOM_LIST_FINISH,
										new EventMessage<Object>(familyRoomListResult.getCode(), familyRoomListResult)),
								ModuleType.FAMILY);
                    }
                });
    }

    /**
     * 请求我关注的厅列表。
     *
     */
    public void requestMyFavFamilyRoomList() {
        // Runs after each successful follow or unfollow as well as through its own RequestType. It
        // returns silently when no user is logged in.
        if (!LoginUtils.isLoggedIn()) {
            return;
        }
        String token = CacheStore.getAccessToken();
        // Also fetches a single page of up to 200 rooms.
        new ApiRequest<>(FavFamilyRoomListResult.class, ApiUrls.getBaseUrl(), "familyroom/following_list").addParam(
                "access_token", token).addParam("size", 200).addParam("page", 1)
                .enqueue(new RequestCallback() {
                    // Failure leaves both caches as they were and posts nothing, so callers get no
                    // signal from a failed refresh.
                    @Override
                    public void onFailure(BaseResult result) {
                    }

                    @Override
                    public void onSuccess(final BaseResult result) {
                        FavFamilyRoomListResult favFamilyRoomListResult = (FavFamilyRoomListResult) result;
                        // The list is saved to CacheStore first, and then the whole result is
                        // handed to FavStarCache together with the application instance.
                        CacheStore.saveFavFamilyRoomList(favFamilyRoomListResult.getDataList());
                        FavStarCache.getInstance(BaseApplication.getInstance()).update(BaseApplication.getInstance(), favFamilyRoomListResult);
                    }
                });
    }
}
