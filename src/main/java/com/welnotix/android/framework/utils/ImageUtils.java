package com.welnotix.android.framework.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.welnotix.android.sdk.core.image.ImageLoader;
import com.welnotix.android.sdk.lib.util.EmptyChecker;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Shows the picture at url, decoded at about width x height (0, 0: the view's size); defRes shows until it
     * arrives, and without a url. A drawee view loads it through Fresco, a plain ImageView through ImageCache.
     */
    public static void loadImage(final ImageView view, final String url, int width, int height, int defRes) {
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView drawee = (SimpleDraweeView) view;
            drawee.getHierarchy().setPlaceholderImage(defRes);
            if (EmptyChecker.isEmpty(url)) {
                drawee.setController(null);
                return;
            }
            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            if (width > 0 && height > 0) {
                request.setResizeOptions(new ResizeOptions(width, height));
            }
            drawee.setController(Fresco.newDraweeControllerBuilder().setOldController(drawee.getController())
                    .setImageRequest(request.build()).build());
            return;
        }
        view.setImageResource(defRes);
        view.setTag(url);
        if (!EmptyChecker.isEmpty(url)) {
            ImageCache.getInstance().load(url, width, height, new ImageLoader.Callback() {
                @Override
                public void onLoaded(String loadedUrl, Bitmap bitmap) {
                    // a recycled view may show another picture by now
                    if (bitmap != null && loadedUrl.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    public static void setLocalImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
