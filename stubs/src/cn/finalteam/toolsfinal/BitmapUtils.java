// Stand-in for toolsfinal's BitmapUtils (cn.finalteam:toolsfinal, not served by Maven).
package cn.finalteam.toolsfinal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    public static Drawable bitmap2Drawale(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
