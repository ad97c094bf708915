package com.welnotix.android.sdk.core.image;

import android.graphics.Bitmap;

/** Image loading callbacks. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Called on the main thread with the loaded bitmap (null when it could not be loaded). */
    public interface Callback {
        void onLoaded(String url, Bitmap bitmap);
    }
}
