/*
 * Static helpers over the framework's application: its context, a toast, running a task on the
 * main thread, and debug logging that only happens when Global.DEBUG is set.
 */
package com.solnevio.tv.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solnevio.tv.Global;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.ToastUtils;

/**
 * UI工具: the application context, toasts and posting to the main thread.
 */
public class UIUtils {

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static void toast(String text) {
        ToastUtils.showToast(text);
    }

    public static void post(Runnable runnable) {
        // A new main-looper Handler each call, so the task is queued for the UI thread even when
        // called from it, never run inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void debug(String text) {
        // With the flag off the text is dropped.
        if (Global.DEBUG) {
            Log.d("solnevio", text);
        }
    }
}
