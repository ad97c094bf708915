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
    private final View view;

    public RoomItemHolder(View view) {
        this.view = view;
    }

    private <T extends View> T find(int id) {
        @SuppressWarnings("unchecked")
        T child = (T) view.findViewById(id);
        return child;
    }

    public View getView() {
        return view;
    }

    public SimpleDraweeView getImage() {
        return find(R.id.room_item_image);
    }

    public ImageView getWeekStartIcon() {
        return find(R.id.room_item_week_star);
    }

    public ImageView getNewStarIcon() {
        return find(R.id.room_item_new_star);
    }

    public ImageView getWonderStarIcon() {
        return find(R.id.room_item_wonder_star);
    }

    public View getHeadLineIcon() {
        return find(R.id.room_item_headline);
    }

    public ImageView getPlayingIcon() {
        return find(R.id.room_item_playing);
    }

    public TextView getUserCount() {
        return find(R.id.room_item_user_count);
    }

    public TextView getStarName() {
        return find(R.id.room_item_star_name);
    }

    public ImageView getFocusIcon() {
        return find(R.id.room_item_focus);
    }

    public TextView getFansCount() {
        return find(R.id.room_item_fans);
    }
}
