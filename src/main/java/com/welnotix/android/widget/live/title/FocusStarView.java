package com.welnotix.android.widget.live.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welnotix.android.R;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.utils.CommandMapper;
import com.welnotix.android.framework.utils.LoginUtils;
import com.welnotix.android.framework.utils.ResultCache;
import com.welnotix.android.framework.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

/** Whether the user follows the room's star; a tap follows or unfollows (logged in only). Star rooms only. */
public class FocusStarView extends ImageView implements View.OnClickListener {

    public FocusStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    private boolean isFollowing() {
        return ResultCache.getFavStarIds().contains(RoomState.getStarId());
    }

    public void update() {
        setVisibility(RoomState.isStarRoom() ? VISIBLE : GONE);
        setImageResource(isFollowing() ? R.drawable.icon_focus : R.drawable.icon_unfocus);
    }

    @Override
    public void onClick(View v) {
        if (!LoginUtils.isLoggedIn()) {
            ToastUtils.showToast(R.string.please_login);
        } else if (isFollowing()) {
            EventBus.getInstance().post(new BusEvent(RequestType.DEL_FAV_STAR, RoomState.getStarId()));
        } else {
            EventBus.getInstance().post(new BusEvent(RequestType.ADD_FAV_STAR, getContext(), RoomState.getStarId(),
                    RoomState.getStarNickName(), RoomState.getStarPicUrl(), RoomState.getRoomCoverUrl(),
                    RoomState.getVisitorCount(), RoomState.getFollowersCount(), RoomState.isLive()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            CommandMapper.create(this, new HashMap<RequestType, Method>()).bind(RequestType.ADD_FAV_STAR_SUCCESS, "update")
                    .bind(RequestType.DEL_FAV_STAR_SUCCESS, "update").register();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
