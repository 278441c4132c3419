/*
 * Loads URLs into ImageViews through the typed Glide request manager from RequestManagerProvider.
 * When no placeholder is given, a default background drawable is used. The class extends
 * AppGlideModule, but its loaders are static helpers.
 */
package com.raltator.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixranex.playtube.player.R;

public class ImageLoader extends com.bumptech.glide.module.AppGlideModule {

	public static void loadImage(Context context, String url, ImageView imageView) {
		loadImage(context, url, imageView, R.drawable.image_loader_default_bg);
	}

	public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
		// The same resource is shown while loading, when the URL is null (fallback) and when
		// loading fails (error).
		RequestManagerProvider.getRequestManager(context)
				.loadString(url)
				.placeholder(placeholder)
				.fallback(placeholder)
				.error(placeholder)
				.into(imageView);
	}
	
	/**
	 * Delegates with the same default drawable that loadImage uses.
	 */
	public static void loadCroppedImage(Context context, String url, ImageView imageView) {
		loadCroppedImage(context, url, imageView, R.drawable.image_loader_default_bg);
	}
	
	/**
	 * The placeholder is resolved to a Drawable first and there is no error or fallback image. The
	 * options come from RequestOptions.centerCropTransform().
	 */
	public static void loadCroppedImage(Context context, String url, ImageView imageView, int placeholder) {
		Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(context, placeholder);
		
		RequestManagerProvider.getRequestManager(context)
				.loadString(url)
				.placeholder(drawable)
		        .applyOptions(com.bumptech.glide.request.RequestOptions.centerCropTransform())
				.into(imageView);
	}

}
