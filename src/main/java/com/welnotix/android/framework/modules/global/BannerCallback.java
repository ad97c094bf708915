/*
 * Handles the main-position banner list fetched by GlobalModule.cacheBannerPics. On success it
 * stores the whole result in CacheStore. It then starts an image load, at screen width by 120 dp,
 * for each banner whose picture is found in neither the memory nor the disk image cache. Failure
 * does nothing.
 */
package com.welnotix.android.framework.modules.global;

import com.welnotix.android.cloudapi.data.Banner;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageCache;
import com.welnotix.android.sdk.lib.util.EmptyChecker;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

import java.util.Iterator;

final class BannerCallback implements RequestCallback {
    final GlobalModule globalModule;

    BannerCallback(GlobalModule globalModule) {
        this.globalModule = globalModule;
    }

    public final void onFailure(BaseResult result) {
    }

    public final void onSuccess(BaseResult result) {
        BannerResult bannerResult = (BannerResult) result;
        CacheStore.saveBanners(bannerResult);
        Iterator iterator = bannerResult.getDataList().iterator();
        while (iterator.hasNext()) {
            Banner banner = (Banner) iterator.next();
            // Banners with an empty picture URL are skipped. The disk lookup runs only after a
            // memory miss, and load runs only when both lookups miss. The picture URL is passed as
            // both key arguments of each lookup.
            if ((!EmptyChecker.isEmpty(banner.getPicUrl()))
                    && (ImageCache
                    .getInstance()
                    .getFromMemory(banner.getPicUrl(), banner.getPicUrl(),
                            DisplayUtils.getScreenWidth(), DisplayUtils.dpToPx(120)) == null)
                    && (ImageCache
                    .getInstance()
                    .getFromDisk(banner.getPicUrl(), banner.getPicUrl(),
                            DisplayUtils.getScreenWidth(), DisplayUtils.dpToPx(120)) == null))
                ImageCache
                        .getInstance()
                        .load(banner.getPicUrl(),
                                DisplayUtils.getScreenWidth(),
                                DisplayUtils.dpToPx(120),
                                new BannerImageCallback(this));
        }
    }
}
