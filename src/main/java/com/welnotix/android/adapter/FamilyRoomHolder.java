/*
 * Binds up to three family rooms into the three text slots of one plaza row. Each call fills one
 * slot by index.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FamilyRoom;

/** Three family-room slots (layout_plaza_recommend_family_room); an empty slot is hidden. */
final class FamilyRoomHolder {
    private final TextView[] slots;

    FamilyRoomHolder(View view) {
        slots = new TextView[]{(TextView) view.findViewById(R.id.family_room_a),
                (TextView) view.findViewById(R.id.family_room_b), (TextView) view.findViewById(R.id.family_room_c)};
    }

    /**
     * index runs 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
     */
    void setFamilyRoom(int index, FamilyRoom room) {
        TextView slot = slots[index];
        // INVISIBLE rather than GONE keeps the empty slot's space, so the other slots do not move.
        slot.setVisibility(room == null ? View.INVISIBLE : View.VISIBLE);
        if (room != null) {
            slot.setText(room.isLive() ? R.string.family_room_live : R.string.resting);
        }
    }
}
