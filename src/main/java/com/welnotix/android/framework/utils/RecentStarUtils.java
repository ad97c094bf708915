/*
 * Maintains a caller-owned list of chat targets keyed by id. findById scans it in order; addStar
 * appends an entry only when the id is absent, then overwrites its name, picture, VIP type and
 * user type; addStarDetail also sets the cute count and level.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.To;

import java.util.List;

/** The room's chat-target list: stars added once by id, details updated in place. */
public final class RecentStarUtils {

    private RecentStarUtils() {
    }

    public static To findById(List<To> list, long id) {
        for (To to : list) {
            if (to.getId() == id) {
                return to;
            }
        }
        // Null when no entry has that id; with duplicate ids the first one found wins.
        return null;
    }

    public static To addStar(List<To> list, long id, String nickName, String picUrl, VipType vipType, int userType) {
        To to = findById(list, id);
        if (to == null) {
            to = new To();
            to.setId(id);
            // New entries go to the end, so the list keeps the order in which ids were first
            // added.
            list.add(to);
        }
        to.setNickName(nickName);
        to.setPicUrl(picUrl);
        to.setVipType(vipType);
        to.setUserType(userType);
        return to;
    }

    public static void addStarDetail(List<To> list, long id, String nickName, long cuteNum, String picUrl,
                                     VipType vipType, int userType, int consumeLevel) {
        To to = addStar(list, id, nickName, picUrl, vipType, userType);
        to.setCuteNum(cuteNum);
        to.setLevel(consumeLevel);
    }
}
