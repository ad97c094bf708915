/*
 * Holds the six recommended-star room cells of one plaza row. Each cell is a RoomItemHolder that
 * an adapter fills with bindRoomItem.
 */
package com.welnotix.android.adapter;

import android.view.View;

import com.welnotix.android.R;

/** The six recommended-star cells A to F (layout_plaza_recommend_star_room). */
final class RecommendStarHolder {
    final RoomItemHolder recommendStarA;
    final RoomItemHolder recommendStarB;
    final RoomItemHolder recommendStarC;
    final RoomItemHolder recommendStarD;
    final RoomItemHolder recommendStarE;
    final RoomItemHolder recommendStarF;

    /**
     * Each cell id must be in the inflated view; the views are looked up once.
     */
    RecommendStarHolder(View view) {
        recommendStarA = new RoomItemHolder(view.findViewById(R.id.recommend_star_a));
        recommendStarB = new RoomItemHolder(view.findViewById(R.id.recommend_star_b));
        recommendStarC = new RoomItemHolder(view.findViewById(R.id.recommend_star_c));
        recommendStarD = new RoomItemHolder(view.findViewById(R.id.recommend_star_d));
        recommendStarE = new RoomItemHolder(view.findViewById(R.id.recommend_star_e));
        recommendStarF = new RoomItemHolder(view.findViewById(R.id.recommend_star_f));
    }
}
