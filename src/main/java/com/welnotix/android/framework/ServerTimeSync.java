package com.welnotix.android.framework;

/** Server-side settings learnt at run time: the chat socket address. */
public final class ServerTimeSync {
    private static volatile String socketUrl;

    private ServerTimeSync() {
    }

    public static void setSocketUrl(String url) {
        socketUrl = url;
    }
}
