package com.welnotix.android.widget.live.title;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.utils.FinanceUtils;

/** How far the room's star is on the way from its level to the next (full at the top level). */
public class StarLevelProgressBar extends ProgressBar {

    public StarLevelProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void refresh() {
        long[] span = levelSpan();
        setProgress(span[2] <= span[1] ? 100 : (int) (100 * (span[0] - span[1]) / (span[2] - span[1])));
    }

    /** The star's beans, the beans its level needs and the beans the next level needs. */
    public static long[] levelSpan() {
        Finance finance = RoomState.getRoomStarResult().getData().getUser().getFinance();
        long beans = finance == null ? 0 : finance.getBeanCountTotal();
        int level = (int) FinanceUtils.starLevelOf(beans).getLevel();
        return new long[]{beans, FinanceUtils.levelTotal(level), FinanceUtils.levelTotal(level + 1)};
    }
}
