/*
 * Builds a one-color slot-win marquee line from the winner's nickname, a fixed phrase and a reward
 * name, looked up by the result's reward key.
 */
package com.welnotix.android.widget.live.marquee.span;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.SlotWinResult;
import com.welnotix.android.config.slot.SlotRewardNames;
import com.welnotix.android.sdk.lib.util.EmptyChecker;

public final class SlotWinSpan extends MarqueeText
{

	public SlotWinSpan(Context context, SlotWinResult.Data slot)
	{
		super(context);
		SlotWinResult.Data.User user = slot.getUser();
		if (user != null) {
			String nickName = user.getNickName();
			String reward = SlotRewardNames.getNames().get(slot.getRewardKey());
			// In three cases the text stays empty and no span is set: the user is null, the
			// nickname is empty, or the key maps to no name.
			if ((!EmptyChecker.isEmpty(nickName)) && (!EmptyChecker.isEmpty(reward)))
			{
				insert(0, nickName + context.getString(R.string.slot_win) + reward);
				int startIndex = 0;
				int endIndex = startIndex + length();
				setSpan(new ForegroundColorSpan(giftColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

}
