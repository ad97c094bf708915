/*
 * Builds a treasure-opening notice for the marquee by formatting the room's nickname into a string
 * resource.
 */
package com.welnotix.android.widget.live.marquee.span;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;

public final class TreasureNoticeSpan extends MarqueeText
{

	public TreasureNoticeSpan(Context context, Message.TreasureNoticeModel.Data data)
	{
		super(context);
		insert(0, context.getString(R.string.treasure_opening, data.getRoom().getNickName()));
		int startIndex = 0;
		// The builder starts empty, so this range spans the whole inserted notice, which gets the
		// gift color.
		int endIndex = startIndex + length();
		setSpan(new ForegroundColorSpan(giftColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
