package com.welnotix.android.gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/** Desktop shortcuts: asks the launcher to add one that opens the given screen. */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /** Adds a shortcut with the label and icon (the app's icon when null); true when the request was sent. */
    public static boolean createShortcut(Context context, String label, Bitmap icon, Class<?> target) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(context, target).setAction(Intent.ACTION_MAIN));
        if (icon != null) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        } else {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
        }
        context.sendBroadcast(shortcut);
        return true;
    }
}
