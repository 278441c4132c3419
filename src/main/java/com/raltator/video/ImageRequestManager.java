/*
 * A Glide RequestManager subclass that hands out ImageRequestBuilder instances and keeps its
 * default options as ImageRequestOptions. The casts in asBitmap, asDrawable and loadString depend
 * on the base methods getting their builder from the overridden as.
 */
package com.raltator.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageRequestManager extends com.bumptech.glide.RequestManager {

	// Overrides returning the base type delegate to the typed variants below.
	@Override
	public com.bumptech.glide.RequestBuilder<Drawable> load(String string) {
		return loadString(string);
	}

	public ImageRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	/**
	 * Builds the typed builder directly, reusing the manager's glide and context fields.
	 */
	@Override
	public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
		return new ImageRequestBuilder<>(glide, this, resourceClass, context);
	}

	@Override
	public ImageRequestBuilder<Bitmap> asBitmap() {
		return (ImageRequestBuilder<Bitmap>) super.asBitmap();
	}

	@Override
	public ImageRequestBuilder<Drawable> asDrawable() {
		return (ImageRequestBuilder<Drawable>) super.asDrawable();
	}

	public ImageRequestBuilder<Drawable> loadString(String string) {
		// Calls super.load, not load, because load is overridden to call this method and would
		// recurse.
		return (ImageRequestBuilder<Drawable>) super.load(string);
	}

	@Override
	protected void setRequestOptions(com.bumptech.glide.request.RequestOptions defaultOptions) {
		// Wrapping keeps the default options an ImageRequestOptions even when plain RequestOptions
		// are passed in. The wrapper is built by applying the given options to a fresh instance.
		if (defaultOptions instanceof ImageRequestOptions) {
			super.setRequestOptions(defaultOptions);

		} else {
			super.setRequestOptions(new ImageRequestOptions().applyOptions(defaultOptions));
		}
	}

}
