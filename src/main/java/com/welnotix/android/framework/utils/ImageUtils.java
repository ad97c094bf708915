package com.welnotix.android.framework.utils;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.welnotix.android.sdk.lib.util.EmptyChecker;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** Shows the picture at url, decoded at about width x height (when known); defRes shows until it arrives or without a url. */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height, int defRes) {
        view.getHierarchy().setPlaceholderImage(defRes);
        if (EmptyChecker.isEmpty(url)) {
            view.setController(null);
            return;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                .setImageRequest(request.build()).build());
    }

    public static void setLocalImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
