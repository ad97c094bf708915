/*
 * Holds the gift panel's send controls, taken from the inflated children. The target starts as the
 * room's first star, or none. A tap on target_text opens a ListPopupWindow of the stars'
 * nicknames, and picking one stores that To as the text's tag, shows its name and closes the list.
 * The marquee switch only toggles its own selected state, while setSendEnabled and setTargetTop
 * are driven from outside.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The send row of the gift panel: the target (target_text, whose tag is the target To; a tap picks one of the
 * room's stars), the count, the marquee switch and the send button.
 */
public class SendGiftBar extends LinearLayout {
    private TextView targetText;
    private ListPopupWindow targetPopup;
    private int targetTop;

    public SendGiftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here, so the bar must be inflated from a layout holding
        // target_text, send_gift_marquee_checkbox and send_button.
        targetText = (TextView) findViewById(R.id.target_text);
        targetText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTargets();
            }
        });
        findViewById(R.id.send_gift_marquee_checkbox).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marquee choice lives only in the view's selected state; nothing in this
                // class reads it.
                v.setSelected(!v.isSelected());
            }
        });
        List<To> targets = RoomState.getStarToList();
        setTarget(targets.isEmpty() ? null : targets.get(0));
    }

    private void showTargets() {
        // A copy taken when the list opens, so the picked position indexes the same stars whose
        // names are shown.
        final List<To> targets = new ArrayList<>(RoomState.getStarToList());
        List<String> names = new ArrayList<>();
        for (To to : targets) {
            names.add(to.getNickName());
        }
        targetPopup = new ListPopupWindow(getContext());
        targetPopup.setAnchorView(targetText);
        targetPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // The height is capped only once a top is known: 3 names need 3 × 48dp, and a smaller
        // targetTop wins; at 0 the popup keeps its default height.
        if (targetTop > 0) {
            targetPopup.setHeight(Math.min(targetTop, names.size() * DisplayUtils.dpToPx(48)));
        }
        targetPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setTarget(targets.get(position));
                // Closes the list after the pick and forgets it.
                reset();
            }
        });
        targetPopup.show();
    }

    /** The target's top on screen: the target list opens above it, at most this high. */
    public void setTargetTop(int targetTop) {
        this.targetTop = targetTop;
    }

    /** Closes the target list. */
    public void reset() {
        if (targetPopup != null) {
            targetPopup.dismiss();
            targetPopup = null;
        }
    }

    public void setSendEnabled(boolean enabled) {
        findViewById(R.id.send_button).setEnabled(enabled);
    }

    public void setTarget(To to) {
        // The tag is where the chosen target is kept; null clears the shown name.
        targetText.setTag(to);
        targetText.setText(to == null ? "" : to.getNickName());
    }
}
