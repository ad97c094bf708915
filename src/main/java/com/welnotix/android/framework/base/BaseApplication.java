package com.welnotix.android.framework.base;

import android.app.Application;
import android.content.Context;

import com.welnotix.android.framework.storage.cache.CacheStore;

/** The SDK's handle on the host application; the host's Application.onCreate calls {@link #init}. */
public final class BaseApplication {
    private static Application application;

    private BaseApplication() {
    }

    /** Sets the application and reads the SDK's saved cache from disk. */
    public static void init(Application app) {
        application = app;
        CacheStore.load();
    }

    public static Context getContext() {
        return application;
    }

    public static Application getInstance() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }
}
