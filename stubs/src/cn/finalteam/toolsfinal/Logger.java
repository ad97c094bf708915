// Stand-in for toolsfinal's Logger (cn.finalteam:toolsfinal, not served by Maven).
package cn.finalteam.toolsfinal;

import android.util.Log;

public class Logger {
    public static void e(Throwable t) {
        Log.e("Logger", String.valueOf(t), t);
    }
}
