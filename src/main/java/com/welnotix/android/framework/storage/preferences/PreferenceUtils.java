/*
 * Reads the SDK's settings by key and hands out an editor for writing them; each accessor looks
 * the preference file up again through the application context, so nothing is held between calls.
 */
package com.welnotix.android.framework.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnotix.android.framework.base.BaseApplication;

/** The SDK's settings in the application's default shared preferences. */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences preferences() {
        Context context = BaseApplication.getContext();
        // The package name plus "_preferences" is the file Android's default shared preferences
        // use, so these values are shared with that file.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        // Changes stay in the editor until the caller applies or commits them.
        return preferences().edit();
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static long getLong(String key) {
        // A missing key reads as 0.
        return preferences().getLong(key, 0);
    }
}
