package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.framework.RuntimeSettings;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataListener;
import com.welnotix.android.framework.control.event.BusEvent;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.room.RoomState;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.CommandMapper;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.JsonUtils;
import com.welnotix.android.third_entry.ThirdEntryHandler;
import com.welnotix.android.widget.live.gift.GiftListDialog;
import com.welnotix.android.widget.live.marquee.span.SendGiftSpan;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The live room: the room of the intent's room_id (RoomIntent extras), its partner user logged in from the
 * third_entry_* extras; the title bar, the stream (a stand-in showing the room cover), one line for the room's
 * chat and marquee texts (data event ROOM_MESSAGE), the gift button (a sent gift shows in the marquee line) and the
 * room's red packet. Closes when asked to or kicked out.
 */
public class LiveActivity extends BaseSlideClosableActivity implements DataListener, View.OnClickListener {
    /** The partner's login screen answers with this code and the third_entry_* extras. */
    private static final int THIRD_ENTRY_LOGIN = 201;
    private boolean welcomed;
    private Object[] sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomState.resetAndLoadFromIntent(getIntent());
        ThirdEntryHandler.handleIntent(this, getIntent());
        setContentView(R.layout.activity_live);
        showCover();
        findViewById(R.id.live_gift_button).setOnClickListener(this);
        for (DataEventType type : new DataEventType[]{DataEventType.ROOM_MESSAGE, DataEventType.REQUEST_LIVE_STAR_INFO_SUCCESS,
                DataEventType.NOTIFY_LIVE_ACTIVITY_FINISH, DataEventType.NOTIFY_KICK_ME_OUT_OF_ROOM, DataEventType.PLEASE_LOGIN,
                DataEventType.SELECT_GIFT, DataEventType.SEND_GIFT_COMPLETED}) {
            DataEventBus.getInstance().register(type, this);
        }
        loadRoom();
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_ROOM_TYPE, RoomState.getRoomId()));
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_ROOM_GUARDS, RoomState.getRoomId()));
        checkUser();
    }

    @Override
    protected void registerHandlers(Map<RequestType, Method> methodMap) throws NoSuchMethodException {
        CommandMapper.create(this, methodMap).bind(RequestType.LOGIN_FINISHED, "checkUser")
                .bind(RequestType.REQUEST_ROOM_TYPE_SUCCESS, "onRoomType");
    }

    /** The star of a star room, the family room's info (and through it its star) of a family room. */
    private void loadRoom() {
        EventBus.getInstance().post(RoomState.isStarRoom() ? new BusEvent(RequestType.REQUEST_STAR_INFO, RoomState.getStarId())
                : new BusEvent(RequestType.REQUEST_FAMILY_ROOM_INFO, RoomState.getRoomId()));
    }

    /** Whether the user is muted or kicked out in this room (asked again once a login finishes). */
    public void checkUser() {
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_SHUT_UP, RoomState.getRoomId(), true));
        EventBus.getInstance().post(new BusEvent(RequestType.REQUEST_KICK, RoomState.getRoomId()));
    }

    public void onRoomType(Long roomId, Integer roomType) {
        if (roomId == RoomState.getRoomId() && RoomType.fromValue(roomType) != RoomState.getRoomType()) {
            RoomState.setRoomType(RoomType.fromValue(roomType));
            loadRoom();
        }
    }

    private void showCover() {
        ImageUtils.loadImage((ImageView) findViewById(R.id.live_stream), RoomState.getRoomCoverUrl(), 0, 0, R.drawable.img_room_def);
    }

    @Override
    public void onDataChanged(DataEventType type, Object data) {
        switch (type) {
            case ROOM_MESSAGE:
                ((TextView) findViewById(R.id.live_message_line)).setText((CharSequence) data);
                break;
            case REQUEST_LIVE_STAR_INFO_SUCCESS:
                showCover();
                if (!welcomed) {
                    welcomed = true;
                    EventBus.getInstance().post(new BusEvent(RequestType.SHOW_STAR_WELCOME_MSG, this));
                }
                break;
            case SELECT_GIFT:
                sending = (Object[]) data;
                break;
            case SEND_GIFT_COMPLETED:
                // No room socket brings the gift message back: the sender's marquee shows the gift once it is sent.
                if (sending != null && RuntimeSettings.isMarqueeEnabled()) {
                    DataEventBus.getInstance().post(DataEventType.ROOM_MESSAGE, sentGift(sending));
                }
                sending = null;
                break;
            case PLEASE_LOGIN:
                startActivityForResult(new Intent().setClassName(this, "com.solnevio.tv.ui.activity.LoginActivity"), THIRD_ENTRY_LOGIN);
                break;
            case NOTIFY_LIVE_ACTIVITY_FINISH:
            case NOTIFY_KICK_ME_OUT_OF_ROOM:
                finish();
                break;
        }
    }

    /** The marquee text of a gift sent from the gift panel ({gift, count, receiver id} of SELECT_GIFT). */
    private CharSequence sentGift(Object[] sent) {
        GiftListResult.Gift gift = (GiftListResult.Gift) sent[0];
        Map<String, Object> to = new HashMap<>(), giftData = new HashMap<>(), data = new HashMap<>();
        for (To star : RoomState.getStarToList()) {
            if (star.getId() == (Long) sent[2]) {
                to.put("nickName", star.getNickName());
            }
        }
        giftData.put("id", gift.getId());
        giftData.put("name", gift.getName());
        giftData.put("count", sent[1]);
        data.put("from", Collections.singletonMap("nickName", CacheStore.getUserInfo().getData().getNickName()));
        data.put("to", to);
        data.put("gift", giftData);
        return new SendGiftSpan(this, JsonUtils.fromJson(JsonUtils.toJson(data), Message.SendGiftModel.Data.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == THIRD_ENTRY_LOGIN && data != null) {
            ThirdEntryHandler.handleIntent(this, data);
        }
    }

    @Override
    public void onClick(View v) {
        new GiftListDialog(this).show();
    }

    @Override
    protected void onDestroy() {
        DataEventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
