/*
 * Builds, without showing, a progress dialog with a fixed loading message; the caller shows and
 * dismisses it.
 */
package com.solnevio.tv.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框
 */
public class LoadingDialogUtils {

    public static ProgressDialog buildProgressDialog(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // With cancelable false, Back and outside taps leave the dialog open.
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
