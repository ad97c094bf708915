/*
 * Receives the room-list request from GlobalModule.initPlazaData and stores the result in
 * RoomListCache under the ALL category; failure does nothing.
 */
package com.welnotix.android.framework.modules.global;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.utils.RoomListCache;
import com.welnotix.android.framework.modules.roomlist.RoomListCategory;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

final class RoomListCallback implements RequestCallback {
    final GlobalModule globalModule;

    RoomListCallback(GlobalModule globalModule) {
        this.globalModule = globalModule;
    }

    public final void onFailure(BaseResult result) {
    }

    public void onSuccess(BaseResult result) {
        RoomListResult roomListResult = (RoomListResult) result;
        // Writes page 1 and size 30 onto the result to match the ApiClient.requestRoomList(1, 30)
        // call, so readers of the cache see those values.
        roomListResult.setPage(1);
        roomListResult.setSize(30);
        RoomListCache.put(RoomListCategory.ALL, roomListResult);
    }
}
