/*
 * Builds a horizontally scrolling row of text tabs from the tag names in a PlazaData, and reports
 * a tap on a tab to the registered listener as that tab's index. setPlazaData rebuilds the row
 * from scratch on each call. The listener field is read when a tab is tapped, so it may be set
 * before or after the data.
 */
package com.welnotix.android.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.cloudapi.data.PlazaData;

/** A scrolling row of the plaza's star tags; a tap reports the tag's position. */
public class RoomListTagScrollTabView extends HorizontalScrollView {

    public interface OnTagSelectedListener {
        void onTagSelected(int position);
    }

    /**
     * This is the one direct child the HorizontalScrollView holds. Tabs go into this layout, not
     * into the scroll view itself.
     */
    private final LinearLayout tabs;
    private OnTagSelectedListener listener;

    public RoomListTagScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    public void setPlazaData(PlazaData plazaData) {
        // Old tabs are cleared first, so a null PlazaData or a null tag list leaves an empty row
        // rather than stale tags.
        tabs.removeAllViews();
        if (plazaData == null || plazaData.getTagNameList() == null) {
            return;
        }
        for (int i = 0; i < plazaData.getTagNameList().size(); i++) {
            // The index is copied into a final per-iteration variable so each click reports its
            // own index; for example, the third tag reports 2.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(plazaData.getTagNameList().get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagSelected(position);
                    }
                }
            });
            tabs.addView(tab, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }
}
