/*
 * Builds a treasure marquee line from five joined pieces: the sender nickname, a connecting word,
 * the room nickname, a formatted room phrase and a count phrase. The pieces are colored in turn as
 * nickname, filler, nickname, filler and gift.
 */
package com.welnotix.android.widget.live.marquee.span;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;

public final class TreasureMarqueeSpan extends MarqueeText
{
	public TreasureMarqueeSpan(Context context, Message.TreasureMarqueeModel.Data data)
	{
		super(context);
		String from = data.getFrom().getNickName();
		String match = context.getString(R.string.in);
		String targetName = data.getRoom().getNickName();
		// The room nickname appears twice: once as its own nickname-colored segment, and again
		// formatted inside roomText, which is colored as filler.
		String roomText = context.getString(R.string.room, data.getRoom().getNickName());
		String content = context.getString(R.string.treasure_marquee, data.getCount());
		insert(0, from + match + targetName + roomText + content);
		// Each end offset is the previous end plus the segment's length, so the five spans cover
		// the text exactly as it was joined above.
		int startIndex = 0;
		int endIndex = startIndex + from.length();
		setSpan(new ForegroundColorSpan(nicknameColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		startIndex = endIndex;
		endIndex = startIndex + match.length();
		setSpan(new ForegroundColorSpan(regardlessWordColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		startIndex = endIndex;
		endIndex = startIndex + targetName.length();
		setSpan(new ForegroundColorSpan(nicknameColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		startIndex = endIndex;
		endIndex = startIndex + roomText.length();
		setSpan(new ForegroundColorSpan(regardlessWordColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		startIndex = endIndex;
		endIndex = startIndex + content.length();
		setSpan(new ForegroundColorSpan(giftColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
