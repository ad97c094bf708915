package com.solnevio.tv;

import com.solnevio.stub.server.StubServer;

/** Starts the server stand-in in-process once per class loader and points the app's settings at it. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = StubServer.start(0).applySettings();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}
