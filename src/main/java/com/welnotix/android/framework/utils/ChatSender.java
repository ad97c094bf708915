package com.welnotix.android.framework.utils;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.sdk.lib.util.JsonUtils;
import com.welnotix.android.sdk.lib.util.Logger2;

/** Hands a chat message (JSON of a Message.ReceiveModel) to the room's message line as "sender：text" (data event ROOM_MESSAGE). */
public final class ChatSender {

    private ChatSender() {
    }

    public static void send(String message) {
        Logger2.debug("ChatSender", message);
        Message.ReceiveModel model = JsonUtils.fromJson(message, Message.ReceiveModel.class);
        DataEventBus.getInstance().post(DataEventType.ROOM_MESSAGE, model.getFrom().getNickName() + "：" + model.getContent());
    }
}
