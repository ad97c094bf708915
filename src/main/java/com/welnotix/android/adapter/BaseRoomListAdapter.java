/*
 * Base adapter for room lists: it holds a RoomListResult, redraws whenever it is replaced, and
 * fills a RoomItemHolder from one room. Subclasses decide how rooms are grouped into rows and call
 * bindRoomItem for each cell. A tap on a cell passes the room to LiveRoomUtils together with
 * LiveActivity and StarZoneActivity.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.RuntimeSettings;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.utils.LiveRoomUtils;

/** A list of rooms from a RoomListResult; subclasses lay the rooms out and bind each cell with bindRoomItem. */
public abstract class BaseRoomListAdapter extends BaseAdapter {
    /**
     * Used for strings in cells and for opening rooms.
     */
    protected final Context context;
    /**
     * Null until setRoomList is called.
     */
    private RoomListResult roomList;

    public BaseRoomListAdapter(Context context) {
        this.context = context;
    }

    public RoomListResult getRoomList() {
        return roomList;
    }

    /**
     * Replacing the list redraws every row.
     */
    public void setRoomList(RoomListResult roomList) {
        this.roomList = roomList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    /** Shows the room's cover, live state, name, follow state and fans; a tap opens the room. */
    protected void bindRoomItem(RoomItemHolder holder, final RoomListResult.Data room) {
        ImageUtils.loadImage(holder.getImage(), room.getCoverUrl(), RuntimeSettings.getRoomCoverWidth(), RuntimeSettings.getRoomCoverHeight(), R.drawable.img_room_def);
        // The wonder-star, new-star and headline badges are always hidden in these cells.
        holder.getWonderStarIcon().setVisibility(View.GONE);
        holder.getNewStarIcon().setVisibility(View.GONE);
        holder.getHeadLineIcon().setVisibility(View.GONE);
        ImageUtils.setLocalImage(holder.getWeekStartIcon(), R.drawable.img_week_star);
        // The week-star badge shows only when the star has a giftWeek value.
        holder.getWeekStartIcon().setVisibility(room.getStar().getGiftWeek() != null ? View.VISIBLE : View.GONE);
        // A live room gets the playing icon and its fake visitor count; any other room gets the
        // not-playing icon and the resting text.
        ImageUtils.setLocalImage(holder.getPlayingIcon(), room.getIsLive() ? R.drawable.icon_playing : R.drawable.icon_no_play);
        holder.getUserCount().setText(room.getIsLive() ? context.getString(R.string.audience_count, room.getFakeVisitorCount()) : context.getString(R.string.resting));
        holder.getStarName().setText(room.getNickName());
        // Followed means the room's id is in the cached favourite star ids.
        holder.getFocusIcon().setImageResource(ResultCache.getFavStarIds().contains(room.getId()) ? R.drawable.icon_focus : R.drawable.icon_unfocus);
        holder.getFansCount().setText(String.valueOf(room.getFollowers()));
        // The listener is set again on each bind, so a recycled cell opens the room it now shows,
        // not the one it showed before.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomUtils.openRoom(context, room, LiveActivity.class, StarZoneActivity.class);
            }
        });
    }
}
