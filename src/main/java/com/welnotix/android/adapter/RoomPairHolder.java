/*
 * Holds the left and right cells of a two-room row. Each cell is a RoomItemHolder looked up inside
 * the row's view.
 */
package com.welnotix.android.adapter;

import android.view.View;

import com.welnotix.android.R;

/** A row of two room cells (layout_live_room_list_item, layout_plaza_room_view). */
public final class RoomPairHolder {
    private final RoomItemHolder leftItem;
    private final RoomItemHolder rightItem;

    /**
     * Both cell ids must be in the given row view.
     */
    public RoomPairHolder(View view) {
        leftItem = new RoomItemHolder(view.findViewById(R.id.room_item_left));
        rightItem = new RoomItemHolder(view.findViewById(R.id.room_item_right));
    }

    public RoomItemHolder getLeftItem() {
        return leftItem;
    }

    public RoomItemHolder getRightItem() {
        return rightItem;
    }
}
