/*
 * Handles the friend-list reply so that every outcome ends in exactly one
 * REQUEST_FRIEND_LIST_FINISHED event on the user-system module. Before that event, the result is
 * stored in CacheStore. A failure is cached and published as received. A null or empty success is
 * cached and published at once. A non-empty list is sorted first, and FriendListPublishTask then
 * caches and publishes it.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.task.AsyncExecutor;

final class FriendListCallback implements RequestCallback {
    final UserModule userModule;

    FriendListCallback(UserModule userModule) {
        this.userModule = userModule;
    }

    @Override
    public final void onFailure(BaseResult baseResult) {
        // The failed result is still cached, so the cached friend list reflects the last reply
        // even when that reply is an error.
        CacheStore.saveFriendList((FriendListResult) baseResult);
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_FRIEND_LIST_FINISHED, new EventMessage(((FriendListResult) baseResult).getCode(), (FriendListResult) baseResult)), ModuleType.USER_SYSTEM);
    }

    @Override
    public final void onSuccess(BaseResult baseResult) {
        FriendListResult result = (FriendListResult) baseResult;
        // The null check comes first, so a null result never reaches getData. An empty list has
        // nothing to sort and takes the direct path.
        if (result == null || result.getData().getUsersList().isEmpty()) {
            CacheStore.saveFriendList(result);
            // A null result is reported with code 0, because there is no result to read a code
            // from.
            EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_FRIEND_LIST_FINISHED, new EventMessage<>(result == null ? 0 : result.getCode(), result)), ModuleType.USER_SYSTEM);
        } else {
            // sort by pinyin in the background, then cache and publish
            AsyncExecutor.execute(new FriendListSortTask(this, result), new FriendListPublishTask(this, result));
        }
    }


}
