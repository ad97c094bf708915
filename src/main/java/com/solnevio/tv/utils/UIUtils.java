package com.solnevio.tv.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.solnevio.library.SolnevioApplication;
import com.solnevio.tv.Global;

/**
 * UI工具: the application context, toasts and posting to the main thread.
 */
public class UIUtils {

    public static Context getContext() {
        return SolnevioApplication.getInstance();
    }

    public static void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void debug(String text) {
        if (Global.DEBUG) {
            Log.d("solnevio", text);
        }
    }
}
