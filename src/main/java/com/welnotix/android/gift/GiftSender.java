package com.welnotix.android.gift;

import android.content.Context;
import android.widget.ImageView;

import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.framework.modules.room.RoomState;

/** Sends a gift to a user in the room's star's name: a bag gift from the bag, any other gift bought with coins. */
public final class GiftSender {

    private GiftSender() {
    }

    public static void sendGift(Context context, long toId, GiftListResult.Gift gift, int count, ImageView ivSendGift) {
        if (gift instanceof BagGift) {
            GiftRequests.sendBagGift(RoomState.getStarId(), gift.getId(), gift.getName(), toId, count, ivSendGift);
        } else {
            GiftRequests.sendGift(RoomState.getStarId(), gift.getId(), gift.getName(), toId, count, context, ivSendGift);
        }
    }
}
