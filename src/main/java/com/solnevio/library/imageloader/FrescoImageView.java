/*
 * Wraps Fresco's drawee view so images load from a URL, a Uri or a resource id, with an optional
 * placeholder and target size. Every public displayImage overload funnels into a private one that
 * takes a Uri, a Drawable and ResizeOptions. That method waits until the next pre-draw to build
 * the Fresco request, so the view's measured size can serve as the resize target. The ImageView
 * setters are redirected: resource ids become res Uris loaded the same way, while bitmaps and
 * drawables only replace the placeholder.
 */
package com.solnevio.library.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import cn.finalteam.toolsfinal.BitmapUtils;
import cn.finalteam.toolsfinal.Logger;
import cn.finalteam.toolsfinal.StringUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * FrescoImageView
 */
public class FrescoImageView extends SimpleDraweeView {
	
	/**
	 * A single-attribute array, so obtainStyledAttributes returns android:src at index 0.
	 */
	private static final int[] R_styleable_ImageView = new int[]{ android.R.attr.src };
	
	/**
	 * Read when a pending request is built, not when displayImage is called, so setting it before
	 * the next pre-draw still applies to that request.
	 */
	private ControllerListener mControllerListener;
	
	public FrescoImageView(Context context) {
		this(context, null);
	}
	
	public FrescoImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// An android:src given in XML is shown as the placeholder rather than loaded as an image.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R_styleable_ImageView);
		Drawable drawable = typedArray.getDrawable(0);
		typedArray.recycle();
		if (drawable != null) {
			setImageDrawable(drawable);
		}
	}

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Turns the id into a res scheme Uri, so id 42 gives res:/42, and resources go through the
        // same Fresco request as remote images.
        Uri uri = new Uri.Builder().scheme("res").path("/" + resId).build();
        displayImage(uri, 0, null);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Bitmaps and drawables are not loaded as images; they only replace the placeholder of the
        // current hierarchy.
        Drawable drawable = BitmapUtils.bitmap2Drawale(bm);
        setDefaultImage(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setDefaultImage(drawable);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    public void displayImage(String url){
    	displayImage(url, 0);
	}

    public void displayImage(Uri uri){
        if(uri != null){
            displayImage(uri, 0, null);
        }
    }

    public void displayImage(Uri uri, int defaultResId){
        if(uri != null){
            displayImage(uri, defaultResId, null);
        }
    }

	/**
	 * A null or empty url is ignored, which leaves the current image and any pending request as
	 * they are.
	 */
	public void displayImage(String url, int defaultResId){
		if(!StringUtils.isEmpty(url)){
			Uri uri = Uri.parse(url);
			displayImage(uri, defaultResId, null);
		}
	}
	
	public void displayImage(String url, Drawable defaultDrawable){
    	if(!StringUtils.isEmpty(url)){
    		Uri uri = Uri.parse(url);
    		displayImage(uri, defaultDrawable, null);
    	}
	}
	
	public void displayImage(String url, ResizeOptions imageSize){
		if(!StringUtils.isEmpty(url)){
			Uri uri = Uri.parse(url);
			displayImage(uri, 0, imageSize);
		}
	}

    public void displayImage(Uri uri, ResizeOptions imageSize){
        displayImage(uri, 0, imageSize);
    }

	public void displayImage(String url, int defaultResId, ResizeOptions imageSize){
		if(!StringUtils.isEmpty(url)){
			Uri uri = Uri.parse(url);
			displayImage(uri, defaultResId, imageSize);
		}
	}
	
	private void displayImage(Uri uri, int defaultResId, ResizeOptions imageSize){
		Drawable defaultDrawable = null;
		// A resource id of 0 or less means no placeholder.
		if(defaultResId > 0){
			defaultDrawable = getContext().getResources().getDrawable(defaultResId);
		}
		displayImage(uri, defaultDrawable, imageSize);
	}
	
	private void displayImage(final Uri uri, final Drawable defaultDrawable, final ResizeOptions imageSize){
		// Runs at the next pre-draw, so getWidth and getHeight are measured when the ResizeOptions
		// are built from them, for a call that gives none. Each call adds its own listener, so
		// several calls before a draw each send a request.
		getViewTreeObserver().addOnPreDrawListener(
			new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removing itself first makes the listener run once for each displayImage
					// call.
					getViewTreeObserver().removeOnPreDrawListener(this);
					try {
						// The placeholder is set before the request, so it shows while Fresco
						// fetches the image.
						setDefaultImage(defaultDrawable);
						ImageRequest imageRequest = ImageRequestBuilder
							.newBuilderWithSource(uri)
							// 如果有旋转方向，是否根据方向显示
							.setAutoRotateEnabled(true)
							//	是否需要本地缩略图
							.setLocalThumbnailPreviewsEnabled(true)
							// 最小的请求级别
							.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
							// 请求图片的类型
							.setImageType(ImageRequest.ImageType.SMALL)
							// 是否需要渐进式显示图片
							.setProgressiveRenderingEnabled(true)
							//	设置宽高
							.setResizeOptions(imageSize != null ? imageSize : new ResizeOptions(getWidth(), getHeight()))
							.build();
						// Passing the old controller lets Fresco reuse it instead of building a
						// new one.
						DraweeController controller = Fresco.newDraweeControllerBuilder()
								.setImageRequest(imageRequest)
								.setControllerListener(mControllerListener)
								// 是否需要自动播放animation gif
								.setAutoPlayAnimations(true)
								.setOldController(getController())
								.build();
						setController(controller);
					} catch (Exception e) {
						Logger.e(e);
					}
					// Returning true lets the current draw go ahead.
					return true;
				}
			});
	}
	
	public void setControllerListener(ControllerListener controllerListener){
		mControllerListener = controllerListener;
	}
	
	public void setScaleType(ScalingUtils.ScaleType scaleType){
		getHierarchy().setActualImageScaleType(scaleType);
	}
	
	/**
	 * A null drawable changes nothing. When the view has no hierarchy yet, one is built with the
	 * drawable as both the placeholder and the failure image; an existing hierarchy only gets a
	 * new placeholder.
	 */
	public void setDefaultImage(Drawable defaultDrawable){
		if(defaultDrawable != null){
			Resources resources = getContext().getResources();
			GenericDraweeHierarchy gdh = getHierarchy();
			if(gdh == null){
				gdh = new GenericDraweeHierarchyBuilder(resources)
	    				.setPlaceholderImage(defaultDrawable)
	    				.setFailureImage(defaultDrawable)
	    				.build();
			}
			gdh.setPlaceholderImage(defaultDrawable);
			setHierarchy(gdh);
		}
	}
}
