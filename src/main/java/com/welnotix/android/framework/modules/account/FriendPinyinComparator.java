/*
 * Orders FriendListResult.User entries by their pinyin with compareToIgnoreCase. For example,
 * "Zhang" against "li" gives a positive value, so "li" sorts first, and "LI" ties with "li".
 */
package com.welnotix.android.framework.modules.account;

import com.welnotix.android.cloudapi.result.FriendListResult;

import java.util.Comparator;

final class FriendPinyinComparator implements Comparator {
    final FriendListSortTask task;

    FriendPinyinComparator(FriendListSortTask task) {
        this.task = task;
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((FriendListResult.User) first).getPinyin().compareToIgnoreCase(((FriendListResult.User) second).getPinyin());
    }
}
