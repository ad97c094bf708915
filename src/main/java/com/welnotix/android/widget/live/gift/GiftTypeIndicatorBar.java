/*
 * Shows one equal-width tab per gift type, in the order GiftViewPager.types() gives, and tells a
 * listener the type id of a tapped tab. The highlight changes only through setSelectedIndex, by
 * child position. refresh() rebuilds the tabs and keeps the index when it still fits.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;

import java.util.List;

/** The gift types as tabs; a tap reports the type, and the selected tab is highlighted. */
public class GiftTypeIndicatorBar extends LinearLayout {
    private GiftSwitchListener switchListener;
    private int selectedIndex;

    public GiftTypeIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built at once from the caches; a tap made before a listener is set is dropped.
        refresh();
    }

    public void setSwitchListener(GiftSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /** Rebuilds the tabs from the cached gift types. */
    public void refresh() {
        removeAllViews();
        List<GiftViewPager.GiftType> types = GiftViewPager.types();
        for (final GiftViewPager.GiftType type : types) {
            TextView tab = new TextView(getContext());
            tab.setText(type.name);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (switchListener != null) {
                        // Reports the type id rather than the tab position, and leaves the
                        // highlight as it is.
                        switchListener.onGiftTypeSwitched(type.id);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // An index past the new tab count falls back to 0: with 2 types and selectedIndex 3, the
        // first tab lights.
        setSelectedIndex(selectedIndex < types.size() ? selectedIndex : 0);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // The tab at index gets the orange colour and the rest are white; an index past the last
        // tab leaves them all white.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? getResources().getColor(R.color.gift_box_orange_normal) : Color.WHITE);
        }
    }
}
