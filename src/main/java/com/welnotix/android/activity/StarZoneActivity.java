/*
 * Shows a star's zone: a title with the star's nickname and level, and the follow button. The
 * extras are shown at once, then a star-info request is posted and each success event redraws from
 * RoomState. Outside a live room the global RoomState is first reset from this intent; inside one
 * it is left as the live room set it.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataListener;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomIntent;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.widget.live.title.FocusStarView;

/**
 * A star's zone: the star named by the extras star_nick_name and star_level, then as the star-info request for
 * star_id tells, with the follow button. Opened outside a live room (is_from_live_room false) it is that star's room.
 */
public class StarZoneActivity extends BaseSlideClosableActivity implements DataListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomIntent extras = new RoomIntent(getIntent());
        // From a live room, RoomState already holds that room, and resetting it would lose it.
        if (!extras.isFromLiveRoom()) {
            RoomState.resetAndLoadFromIntent(getIntent());
        }
        setContentView(R.layout.activity_star_zone);
        // Fills the screen from the extras straight away, before the star-info answer arrives.
        show(extras.getStarNickName(), extras.getStarLevel());
        // Registered before the request is posted, so the success event cannot come before there
        // is a listener.
        DataEventBus.getInstance().register(DataEventType.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_STAR_INFO, extras.getStarId()));
    }

    /**
     * The title is the star_zone_title string formatted with nickname and level; the follow button
     * refreshes itself.
     */
    private void show(String nickName, int level) {
        ((TextView) findViewById(R.id.star_zone_name)).setText(getString(R.string.star_zone_title, nickName, level));
        ((FocusStarView) findViewById(R.id.star_zone_focus)).update();
    }

    @Override
    public void onDataChanged(DataEventType type, Object data) {
        // The event's data is ignored; the name and level shown are whatever RoomState holds when
        // the event arrives.
        show(RoomState.getStarNickName(), RoomState.getStarLevel());
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the data bus stops calling this finished screen.
        DataEventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
