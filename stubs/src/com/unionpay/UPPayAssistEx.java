// Stand-in for the UnionPay plugin's UPPayAssistEx (com.unionpay, not served by Maven): billing answers unpaid unless test code sets UPPayAssistEx.paid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * UnionPay without its plugin: startPay answers -1 (plugin not installed). Only test code may set
 * {@link #paid}; then startPay answers 0 and the activity's onActivityResult gets "pay_result" =
 * "success" on the main thread, as from the plugin's screen.
 */
public class UPPayAssistEx {
    /** Set only by tests: the next payments succeed. */
    public static volatile boolean paid;

    public static int startPay(final Activity activity, String spId, String sysProvider, String orderId, String mode) {
        if (!paid) {
            return -1;
        }
        activity.runOnUiThread(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return 0;
    }

    /** There is no plugin to install: logged only. */
    public static void installUPPayPlugin(Context context) {
        Log.w("UPPayAssistEx", "stand-in: no UnionPay plugin to install");
    }
}
