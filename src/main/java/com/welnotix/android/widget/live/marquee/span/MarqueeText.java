/*
 * Base spannable text for live-room marquee messages. It reads the nickname, gift and filler-word
 * colors from the context's resources once, so each subclass can color its own text segments.
 */
package com.welnotix.android.widget.live.marquee.span;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.welnotix.android.R;

public class MarqueeText extends SpannableStringBuilder
{
	protected int nicknameColor;
	protected int giftColor;
	protected int regardlessWordColor;
	public MarqueeText(Context context)
	{
		nicknameColor = context.getResources().getColor(R.color.chat_nickname_linked);
		giftColor = context.getResources().getColor(R.color.chat_gift_message);
		regardlessWordColor = context.getResources().getColor(R.color.chat_window_regardless_word);
	}
}
