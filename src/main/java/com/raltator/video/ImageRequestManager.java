package com.raltator.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Request manager that hands out ImageRequestBuilder instances instead of the base builder type.
 */
public class ImageRequestManager extends com.a.a.l {

	// Overrides returning the base type delegate to the typed variants below.
	@Override
	public com.a.a.k a(Class resourceClass) {
		return as(resourceClass);
	}

	@Override
	public com.a.a.k a(String string) {
		return loadString(string);
	}

	@Override
	public com.a.a.k f() {
		return asBitmap();
	}

	@Override
	public com.a.a.k g() {
		return asDrawable();
	}

	public ImageRequestManager(com.a.a.e_2 glide, com.a.a.d.h loader, com.a.a.d.m treeNode, Context context) {
		super(glide, loader, treeNode, context);
	}

	/**
	 * Builds the typed builder directly, reusing the manager's a and b fields.
	 */
	public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
		return new ImageRequestBuilder<>(a, this, resourceClass, b);
	}

	public ImageRequestBuilder<Bitmap> asBitmap() {
		return (ImageRequestBuilder<Bitmap>) super.f();
	}

	public ImageRequestBuilder<Drawable> asDrawable() {
		return (ImageRequestBuilder<Drawable>) super.g();
	}

	public ImageRequestBuilder<Drawable> loadString(String string) {
		return (ImageRequestBuilder<Drawable>) super.a(string);
	}

	/**
	 * Default options are always stored as ImageRequestOptions; any other type is copied into one
	 * first.
	 */
	@Override
	protected void a(com.a.a.g.g defaultOptions) {
		if (defaultOptions instanceof ImageRequestOptions) {
			super.a(defaultOptions);

		} else {
			super.a(new ImageRequestOptions().applyOptions(defaultOptions));
		}
	}

}
