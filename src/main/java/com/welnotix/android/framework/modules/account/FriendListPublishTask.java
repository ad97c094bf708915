/*
 * Caches a friend-list result and then posts REQUEST_FRIEND_LIST_FINISHED with the result's code
 * to the user-system module. FriendListCallback passes it to AsyncExecutor.execute together with
 * FriendListSortTask.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventMessage;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.storage.cache.CacheStore;

final class FriendListPublishTask implements Runnable {
    final FriendListCallback callback;
    final FriendListResult result;

    FriendListPublishTask(FriendListCallback callback, FriendListResult result) {
        this.callback = callback;
        this.result = result;
    }
    @Override
    public final void run() {
        // Caching comes before posting, so a listener that reads the friend list from CacheStore
        // on this event finds the stored copy.
        CacheStore.saveFriendList(result);
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_FRIEND_LIST_FINISHED, new EventMessage(result.getCode(), result)), ModuleType.USER_SYSTEM);
    }
}
