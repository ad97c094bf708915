/*
 * Receives banner image loads started by BannerCallback; onLoaded takes no action with the URL or
 * the bitmap.
 */
package com.welnotix.android.framework.modules.global;

import android.graphics.Bitmap;

import com.welnotix.android.sdk.core.image.ImageLoader;

final class BannerImageCallback implements ImageLoader.Callback {
    final BannerCallback bannerCallback;

    BannerImageCallback(BannerCallback bannerCallback) {
        this.bannerCallback = bannerCallback;
    }

    public void onLoaded(String url, Bitmap bitmap) {
    }
}
