/*
 * Reorders the result's user list in place by pinyin, ignoring case. Nothing is returned, so
 * FriendListPublishTask sees the new order only through the shared result object.
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.FriendListResult;

import java.util.Collections;

final class FriendListSortTask implements Runnable {
    final FriendListCallback callback;
    final FriendListResult result;

    FriendListSortTask(FriendListCallback callback, FriendListResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        Collections.sort(result.getData().getUsersList(), new FriendPinyinComparator(this));
    }
}
