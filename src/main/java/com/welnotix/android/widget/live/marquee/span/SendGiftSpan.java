/*
 * Builds a colored gift-sent marquee line from four pieces: the sender nickname, a fixed verb, the
 * recipient nickname and a count-and-gift phrase. Each piece gets its own span over consecutive
 * ranges of the inserted text. For gift type 1 the name comes from the cached red packet list,
 * quoted and followed by a fixed suffix. When that lookup finds nothing, a list reload is
 * requested and the line uses the gift's own name.
 */
package com.welnotix.android.widget.live.marquee.span;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.gift.GiftRequests;
import com.welnotix.android.framework.storage.cache.CacheStore;

public final class SendGiftSpan extends MarqueeText
{

    public SendGiftSpan(Context context, Message.SendGiftModel.Data giftModel)
    {
        super(context);
        // With a null model, nothing is inserted and no spans are set.
        if (giftModel != null)
        {
            String from = giftModel.getFrom().getNickName();
            String present = context.getString(R.string.present);
            Message.Gift gift = giftModel.getGift();
            long count = gift.getCount();
            RedPacketListResult.Gift redPacketGift = null;

            String giftName = null;
            String unit = null;
            
            // Only type 1 gifts consult the cached red packet list; for other types redPacketGift
            // stays null.
            if (gift.getGiftType() == 1)
            {
                long giftId = gift.getId();

                RedPacketListResult gitfListResult = CacheStore.getRedPacketList();
                if (gitfListResult != null)
                {
                    // the last red packet gift with a matching id wins
                    for (RedPacketListResult.Gift tempGift : gitfListResult.getListData())
                    {
                        redPacketGift = tempGift.getId() == giftId ? tempGift : redPacketGift;
                    }
                }
                // Either there is no cached list or no entry has this id. The list is requested
                // again, but this message still falls back to gift.getName() below.
                if (redPacketGift == null)
                {
                    GiftRequests.loadRedPacketList();
                }
            }
						if (redPacketGift != null)
            {
                unit = "\"" + redPacketGift.getName() + "\"" + "红包";
                giftName = context.getString(R.string.send_gift_count, count, unit);
            } else
                giftName = context.getString(R.string.send_gift_count, count, gift.getName());
            String targetName = giftModel.getTo().getNickName();
            // The offsets below walk the segments in the same order they are joined here, so each
            // range starts where the previous one ended. For example, a sender "Ann" (3 chars) and
            // a 2-char verb give ranges 0–3 and 3–5.
            insert(0, from + present + targetName + giftName);
            int startIndex = 0;
            int endIndex = startIndex + from.length();
            setSpan(new ForegroundColorSpan(nicknameColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = endIndex;
            endIndex = startIndex + present.length();
            setSpan(new ForegroundColorSpan(regardlessWordColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = endIndex;
            endIndex = startIndex + targetName.length();
            setSpan(new ForegroundColorSpan(nicknameColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = endIndex;
            endIndex = startIndex + giftName.length();
            setSpan(new ForegroundColorSpan(giftColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
