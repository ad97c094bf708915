package com.welnotix.android.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnotix.android.R;
import com.welnotix.android.framework.modules.room.RoomState;

/** One week-star badge for each gift the room's star is week star of; hidden when there is none. */
public class WeekStarIconListView extends LinearLayout {

    public WeekStarIconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        removeAllViews();
        long[] giftWeek = RoomState.getGiftWeek();
        for (int i = 0; giftWeek != null && i < giftWeek.length; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(R.drawable.img_week_star);
            addView(icon);
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}
