// Stand-in for toolsfinal's StorageUtils (cn.finalteam:toolsfinal, not served by Maven).
package cn.finalteam.toolsfinal;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /** The app's external cache folder, or its internal one when there is no external storage. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
