package com.welnotix.android.widget.live.game.redpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataListener;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.utils.ToastUtils;
import com.welnotix.android.gift.GiftRequests;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The room's red packet: shown while one is offered (ISSUE_RED_PACKET_NOTIFY); a tap grabs it, and the answer
 * (ISSUE_GRAB_RED_PACKET) ends the grabbing.
 */
public class RedPacketView extends TextView implements DataListener, View.OnClickListener {
    private static boolean grabbing;
    private RedPacketGiftInfoResult.Data packet;

    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.grab_red_packet);
        setVisibility(GONE);
        setOnClickListener(this);
    }

    /** True while a red packet is offered in the room and not yet grabbed. */
    public static boolean isGrabbing() {
        return grabbing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataEventBus.getInstance().register(DataEventType.ISSUE_RED_PACKET_NOTIFY, this);
        DataEventBus.getInstance().register(DataEventType.ISSUE_GRAB_RED_PACKET, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        DataEventBus.getInstance().unregister(this);
        grabbing = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDataChanged(DataEventType eventType, Object data) {
        if (eventType == DataEventType.ISSUE_RED_PACKET_NOTIFY) {
            packet = ((RedPacketGiftInfoResult) data).getData();
            grabbing = true;
            setVisibility(VISIBLE);
        } else if (eventType == DataEventType.ISSUE_GRAB_RED_PACKET) {
            grabbing = false;
            setVisibility(GONE);
            ToastUtils.showToast(((BaseResult) data).getCode() == 0 ? R.string.grab_red_packet_success : R.string.grab_red_packet_fail);
        }
    }

    @Override
    public void onClick(View v) {
        if (packet != null) {
            GiftRequests.drawRedPacket(RoomState.getRoomId(), packet.getId());
        }
    }
}
