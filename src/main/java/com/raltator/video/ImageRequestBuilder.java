/*
 * A Glide RequestBuilder subclass whose setters return ImageRequestBuilder, so chained calls keep
 * the typed API. Base-typed overrides hand off to renamed typed methods, which call super and
 * cast. The placeholder, error and fallback setters swap the builder's options for
 * ImageRequestOptions so that the typed option setters can be used. ImageRequestManager.as creates
 * instances through the package-private constructor.
 */
package com.raltator.video;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImageRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

	// Overrides returning the base type delegate to the typed variants below.
	@Override
	public com.bumptech.glide.RequestBuilder apply(com.bumptech.glide.request.RequestOptions options) {
		return applyOptions(options);
	}

	@Override
	public com.bumptech.glide.RequestBuilder load(Object model) {
		return loadModel(model);
	}

	@Override
	public com.bumptech.glide.RequestBuilder load(String string) {
		return loadString(string);
	}

	@Override
	public com.bumptech.glide.RequestBuilder clone() {
		return copyRequest();
	}

	ImageRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	public ImageRequestBuilder<TranscodeType> placeholder(Drawable placeholderDrawable) {
		// When the options are already ImageRequestOptions they are changed directly. Otherwise
		// the current requestOptions are first copied into a new ImageRequestOptions, so settings
		// made earlier on the builder carry over.
		if (getMutableOptions() instanceof ImageRequestOptions) {
			requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholder(placeholderDrawable);

		} else {
			requestOptions = new ImageRequestOptions().applyOptions(requestOptions).placeholder(placeholderDrawable);
		}

		return this;
	}

	public ImageRequestBuilder<TranscodeType> placeholder(int placeholderId) {
		if (getMutableOptions() instanceof ImageRequestOptions) {
			requestOptions = ((ImageRequestOptions) getMutableOptions()).placeholderResource(placeholderId);

		} else {
			requestOptions = new ImageRequestOptions().applyOptions(requestOptions).placeholderResource(placeholderId);
		}

		return this;
	}

	public ImageRequestBuilder<TranscodeType> error(int errorId) {
		if (getMutableOptions() instanceof ImageRequestOptions) {
			requestOptions = ((ImageRequestOptions) getMutableOptions()).errorResource(errorId);

		} else {
			requestOptions = new ImageRequestOptions().applyOptions(requestOptions).errorResource(errorId);
		}

		return this;
	}

	public ImageRequestBuilder<TranscodeType> fallback(int fallbackId) {
		if (getMutableOptions() instanceof ImageRequestOptions) {
			requestOptions = ((ImageRequestOptions) getMutableOptions()).fallbackResource(fallbackId);

		} else {
			requestOptions = new ImageRequestOptions().applyOptions(requestOptions).fallbackResource(fallbackId);
		}

		return this;
	}

	public ImageRequestBuilder<TranscodeType> applyOptions(com.bumptech.glide.request.RequestOptions options) {
		// Calls super rather than apply, because apply is overridden to come back here and would
		// recurse without end. The cast relies on the base method returning this builder.
		return (ImageRequestBuilder<TranscodeType>) super.apply(options);
	}

	public ImageRequestBuilder<TranscodeType> loadModel(Object model) {
		return (ImageRequestBuilder<TranscodeType>) super.load(model);
	}

	public ImageRequestBuilder<TranscodeType> loadString(String string) {
		return (ImageRequestBuilder<TranscodeType>) super.load(string);
	}

	public ImageRequestBuilder<TranscodeType> copyRequest() {
		// super.clone is the base copy. Calling clone here would loop, since clone is overridden
		// to call this method.
		return (ImageRequestBuilder<TranscodeType>) super.clone();
	}

}
