package com.welnotix.android.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welnotix.android.widget.live.title.StarLevelProgressBar;

/** The room's star's beans against the beans its next level needs, as "beans/next". */
public class StarLevelProgressCountView extends TextView {

    public StarLevelProgressCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        long[] span = StarLevelProgressBar.levelSpan();
        setText(span[0] + "/" + span[2]);
    }
}
