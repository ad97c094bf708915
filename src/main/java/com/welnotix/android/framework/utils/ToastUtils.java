/*
 * Shows toasts through the application context and keeps at most one loading dialog in a static
 * field, closing the previous one before opening another.
 */
package com.welnotix.android.framework.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.welnotix.android.framework.base.BaseApplication;

/** Short notices (toasts) and the blocking loading indicator. */
public final class ToastUtils {
    /**
     * The current loading dialog, or null; it holds the Context it was shown with until dismissed.
     */
    private static ProgressDialog loading;

    private ToastUtils() {
    }

    public static void showToast(int resId) {
        showToast(BaseApplication.getContext().getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLoading(Context context, int resId) {
        showLoading(context, context.getString(resId));
    }

    public static void showLoading(Context context, String text) {
        dismissLoading();
        // Indeterminate and not cancelable, so it stays until dismissLoading is called.
        loading = ProgressDialog.show(context, null, text, true, false);
    }

    public static void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a later call never touches a
        // stale dialog.
        loading = null;
    }
}
