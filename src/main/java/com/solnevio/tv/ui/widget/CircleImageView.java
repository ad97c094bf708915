/*
 * A Fresco image view whose drawee hierarchy gets circular rounding at construction, so the images
 * it shows are clipped to a circle.
 */
package com.solnevio.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.solnevio.library.imageloader.FrescoImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends FrescoImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }
}
