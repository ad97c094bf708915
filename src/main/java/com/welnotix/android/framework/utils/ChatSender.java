package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.lib.util.Logger2;

/** Hands a chat message (JSON) to the room's chat; without a chat socket in this build it is logged. */
public final class ChatSender {

    private ChatSender() {
    }

    public static void send(String message) {
        Logger2.debug("ChatSender", message);
    }
}
