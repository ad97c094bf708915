// Stand-in for toolsfinal's AppCacheUtils (cn.finalteam:toolsfinal, not served by Maven).
package cn.finalteam.toolsfinal;

import android.content.Context;
import android.content.SharedPreferences;

/** A key-value cache kept in the app's SharedPreferences file "AppCacheUtils". */
public class AppCacheUtils {
    private final SharedPreferences prefs;

    private AppCacheUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("AppCacheUtils", Context.MODE_PRIVATE);
    }

    public static AppCacheUtils get(Context context) {
        return new AppCacheUtils(context);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** The stored text, or null. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
