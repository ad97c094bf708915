/*
 * Looks up once the views of one room cell and hands them out through getters, so binding a room
 * never searches the view tree again. BaseRoomListAdapter.bindRoomItem fills the cell through
 * these getters.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welnotix.android.R;

/**
 * The views of one room cell (layout_room_item): cover, badges, live state, name, follow state and fans.
 */
public final class RoomItemHolder {
    /**
     * The cell's root, which takes the tap that opens the room.
     */
    private final View view;
    private final SimpleDraweeView image;
    private final ImageView weekStartIcon;
    private final ImageView newStarIcon;
    private final ImageView wonderStarIcon;
    /**
     * A plain View, so it is only shown or hidden, not given an image.
     */
    private final View headLineIcon;
    private final ImageView playingIcon;
    private final TextView userCount;
    private final TextView starName;
    private final ImageView focusIcon;
    private final TextView fansCount;

    /**
     * Every id is looked up inside the given cell, so the same layout can repeat many times in one
     * row.
     */
    public RoomItemHolder(View view) {
        this.view = view;
        image = (SimpleDraweeView) view.findViewById(R.id.room_item_image);
        weekStartIcon = (ImageView) view.findViewById(R.id.room_item_week_star);
        newStarIcon = (ImageView) view.findViewById(R.id.room_item_new_star);
        wonderStarIcon = (ImageView) view.findViewById(R.id.room_item_wonder_star);
        headLineIcon = view.findViewById(R.id.room_item_headline);
        playingIcon = (ImageView) view.findViewById(R.id.room_item_playing);
        userCount = (TextView) view.findViewById(R.id.room_item_user_count);
        starName = (TextView) view.findViewById(R.id.room_item_star_name);
        focusIcon = (ImageView) view.findViewById(R.id.room_item_focus);
        fansCount = (TextView) view.findViewById(R.id.room_item_fans);
    }

    public View getView() {
        return view;
    }

    public SimpleDraweeView getImage() {
        return image;
    }

    public ImageView getWeekStartIcon() {
        return weekStartIcon;
    }

    public ImageView getNewStarIcon() {
        return newStarIcon;
    }

    public ImageView getWonderStarIcon() {
        return wonderStarIcon;
    }

    public View getHeadLineIcon() {
        return headLineIcon;
    }

    public ImageView getPlayingIcon() {
        return playingIcon;
    }

    public TextView getUserCount() {
        return userCount;
    }

    public TextView getStarName() {
        return starName;
    }

    public ImageView getFocusIcon() {
        return focusIcon;
    }

    public TextView getFansCount() {
        return fansCount;
    }
}
