/*
 * Holds the four new-star room cells of one plaza row, each wrapped in a RoomItemHolder.
 */
package com.welnotix.android.adapter;

import android.view.View;

import com.welnotix.android.R;

/** The four new-star cells A to D (layout_plaza_new_star_recommend_room). */
final class NewStarRoomHolder {
    final RoomItemHolder viewA;
    final RoomItemHolder viewB;
    final RoomItemHolder viewC;
    final RoomItemHolder viewD;

    /**
     * The views are looked up once here.
     */
    NewStarRoomHolder(View view) {
        viewA = new RoomItemHolder(view.findViewById(R.id.new_star_a));
        viewB = new RoomItemHolder(view.findViewById(R.id.new_star_b));
        viewC = new RoomItemHolder(view.findViewById(R.id.new_star_c));
        viewD = new RoomItemHolder(view.findViewById(R.id.new_star_d));
    }
}
